package app.sensor;

/** Switches of the library. */
public final class SdkFlags {
    /** Testing mode regardless of the build's configuration. */
    public static boolean forceTesting;

    private SdkFlags() {
    }
}
