package app.sensor;

/** Its methods are looked up only by hidden names, which are not decoded here, so it holds none. */
public final class PlatformUtils {
    private PlatformUtils() {
    }
}
