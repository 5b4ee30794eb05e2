package app.sensor;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import strings.StringDecoder;

public final class DebugUtils {
    public static int seedA = 91;
    public static int modulus = 2;
    public static int checkValue;
    public static int seedB = 1;

    private DebugUtils() {
    }

    public static void checkAssertion() throws Throwable {
        boolean debug = DeviceUtils.isTestingMode();

        if ((seedA + seedB) * seedA % modulus != getExpectedRemainder()) {
            seedA = getSeedValue();
            seedB = 7;
        }
        if (debug && isMainThread()) {
            throw new AssertionError(invokeCipher(StringDecoder.decodeChar("", '\u00e4', '\0'), "", '\u0019', 'B', '\u0001'));
        }
    }

    public static void assertNotNull(Object reference, String message) {
        try {
            if (reference == null) {
                AssertionError ae;
                ae = new AssertionError(invokeCipher(StringDecoder.decodeCharWide("", '\u00ff', 'W', '\u0001'), "", '\u00c2', '\0')
                        + message
                        + invokeCipher(StringDecoder.decodeChar("", '\u00df', '\u0003'), "", '\u00f6', '\u00cc', '\0'));
                int product = (getSeedValue() + seedB) * getSeedValue();
                if (product % modulus != checkValue) {
                    if (seedA * (seedB + seedA) % modulus != 0) {
                        seedA = getSeedValue();
                        checkValue = getSeedValue();
                    }
                    seedA = 98;
                    checkValue = getSeedValue();
                }
                throw ae;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int getSeedValue() {
        return 62;
    }

    public static boolean isMainThread() {
        if ((seedA + seedB) * seedA % modulus != checkValue) {
            seedA = getSeedValue();
            checkValue = getSeedValue();
        }
        Looper looper;
        Looper mainLooper;
        try {
            looper = Looper.myLooper();
            mainLooper = Looper.getMainLooper();
        } catch (Exception e) {
            throw e;
        }
        boolean mainThread;
        if (looper == mainLooper) {
            mainThread = true;
            if ((seedA + seedB) * seedA % modulus != checkValue) {
                seedA = 63;
                checkValue = getSeedValue();
            }
        } else {
            mainThread = false;
        }
        return mainThread;
    }

    public static int getExpectedRemainder() {
        return 0;
    }

    // Decodes a string through the StringCipher method whose name is given.
    private static String invokeCipher(String methodName, String encoded, char first, char second) throws Throwable {
        Method method = StringCipher.class.getMethod(methodName, String.class, char.class, char.class);
        try {
            return (String) method.invoke(null, encoded, first, second);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Decodes a string through the StringCipher method whose name is given.
    private static String invokeCipher(String methodName, String encoded, char first, char second, char third) throws Throwable {
        Method method = StringCipher.class.getMethod(methodName, String.class, char.class, char.class, char.class);
        try {
            return (String) method.invoke(null, encoded, first, second, third);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
