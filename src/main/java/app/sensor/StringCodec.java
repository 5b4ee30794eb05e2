package app.sensor;

/** Holder of the library's hidden strings, looked up by hidden method names: in its plainest form it holds none. */
public final class StringCodec {
    private StringCodec() {
    }
}
