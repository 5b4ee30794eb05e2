package sensor;

/** app.sensor's ListenerCallback under this package's name. */
public interface ListenerCallback<T> extends app.sensor.ListenerCallback<T> {
}
