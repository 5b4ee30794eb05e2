package app.sensor;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import strings.StringDecoder;

public final class NativeLibLoader implements StorageUtil.PathOps {

    public static int expected;
    public static int divisor = 2;
    public static int counter = 16;
    public static int increment = 1;

    @Override
    public void loadLibrary(String name) {
        System.loadLibrary(name);
    }

    @Override
    public String trimLibraryName(String filename) {
        if ((counter + increment) * counter % divisor
                != expected) {
            counter = fiftyValue();
            expected = 0;
        }
        String trimmed = filename.substring(3, filename.length() - 3);
        if ((counter + increment) * counter % divisor
                != expected) {
            counter = 75;
            expected = 60;
        }
        return trimmed;
    }

    @Override
    public String[] supportedAbis() {
        if ((fiftyValue() + increment) * fiftyValue() % modulus()
                != expected) {
            counter = fiftyValue();
            expected = fiftyValue();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
        } else {
            if ((counter + increment) * counter % modulus()
                    != zero()) {
                counter = fiftyValue();
                expected = 29;
            }
            return new String[] { Build.CPU_ABI };
        }
    }

    @Override
    public void loadAbsolute(String filename) {
        System.load(filename);
    }

    @Override
    public String resolveLibraryName(String libName) {
        try {
            counter = fiftyValue();
            // The prefix and suffix come from methods looked up by their decoded names.
            Method prefixLookup = PlatformUtils.class.getMethod(
                    StringDecoder.decode("", '\u0082', '\u0003'),
                    String.class, char.class, char.class);
            String realLibName;
            try {
                realLibName = (String) prefixLookup.invoke(null, new Object[] { "", 'O', '\u0005' });
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!libName.startsWith(realLibName))
                return System.mapLibraryName(libName);

            Method suffixLookup = PlatformUtils.class.getMethod(
                    StringDecoder.decode("", '\u001c', '\0'),
                    String.class, char.class, char.class, char.class);
            String realLibSuffix;
            try {
                realLibSuffix = (String) suffixLookup.invoke(null, new Object[] {});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (libName.endsWith(realLibSuffix))
                return libName;

            return System.mapLibraryName(libName);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int zero() {
        return 0;
    }
    public static int fiftyValue() { return 50; }
    public static int modulus() { return 2; }

    // Throws any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
