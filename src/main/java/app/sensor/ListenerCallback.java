package app.sensor;

/** Receives each result a source produces. */
public interface ListenerCallback<T> {
    void onResult(T result);
}
