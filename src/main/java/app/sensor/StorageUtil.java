package app.sensor;

/** Native library files and their loading. */
public final class StorageUtil {
    private StorageUtil() {
    }

    /** How a native library is named, found and loaded on this device. */
    public interface PathOps {
        void loadLibrary(String name);

        String trimLibraryName(String filename);

        String[] supportedAbis();

        void loadAbsolute(String filename);

        String resolveLibraryName(String libName);
    }
}
