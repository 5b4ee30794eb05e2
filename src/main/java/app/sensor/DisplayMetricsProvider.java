package app.sensor;

import android.util.DisplayMetrics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import text.StringDecoder;

public class DisplayMetricsProvider extends ValueResolver {
    public static int modulus;
    public static int addend;
    public static String decodedLabel;
    public static int dotCode;
    public static int checkValue;
    public static String widthLabel;
    public static String heightLabel;
    private final ScreenMetrics metricsSource;

    static {
        try {
            decodedLabel = "";
            modulus = 2;
            heightLabel = "";
            addend = 1;
            dotCode = 46;
            widthLabel = "";
            Method labelMethod = StringCipher.class.getMethod(StringDecoder.decodeTwoKeys("", '\u00b9', '\u0003'), String.class, Character.TYPE, Character.TYPE, Character.TYPE);
            decodedLabel = (String) invokeStatic(labelMethod, decodedLabel, '\u00ee', '\u0007', '\u0003');
            if ((dotCode + addend) * dotCode % modulus != checkValue) {
                dotCode = 89;
                checkValue = 14;
            }
            Method widthMethod = StringCipher.class.getMethod(StringDecoder.decodeThreeKeys("", '\u0097', '\u00d0', '\u0001'), String.class, Character.TYPE, Character.TYPE);
            widthLabel = (String) invokeStatic(widthMethod, widthLabel, '\u00e4', '\u0003');
            if (dotCode * (addend + dotCode) % modulus != 0) {
                dotCode = computeSeed();
                checkValue = computeSeed();
            }
            Method heightMethod = StringCipher.class.getMethod(StringDecoder.decodeTwoKeys("", '\u009f', '\u0002'), String.class, Character.TYPE, Character.TYPE);
            heightLabel = (String) invokeStatic(heightMethod, heightLabel, '\u0004', '\u0003');
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int computeSeed() {
        return 41;
    }

    public DisplayMetricsProvider(ScreenMetrics metricsSource) {
        this.metricsSource = metricsSource;
    }

    @Override
    public JsonValue resolve(String[] subkeys) throws Throwable {
        if (subkeys.length >= 1) {
            String key = subkeys[0];
            DisplayMetrics metrics = this.metricsSource.getDisplayMetrics();
            int index;
            switch (key.hashCode()) {
                case 48: {
                    Method decodeMethod = StringCipher.class.getMethod(StringDecoder.decodeTwoKeys("", '{', '\u0004'), String.class, Character.TYPE, Character.TYPE);
                    index = key.equals((String) invokeStatic(decodeMethod, "", '\u00d4', '\u0002')) ? 0 : -1;
                    break;
                }
                case 49: {
                    int seed = computeSeed();
                    if (seed * (addend + seed) % modulus != 0) {
                        addend = 42;
                    }
                    Method decodeMethod = StringCipher.class.getMethod(StringDecoder.decodeTwoKeys("", '|', '\u0002'), String.class, Character.TYPE, Character.TYPE);
                    index = key.equals((String) invokeStatic(decodeMethod, "", 'g', '\u0003')) ? 1 : -1;
                    break;
                }
                case 50: {
                    Method decodeMethod = StringCipher.class.getMethod(StringDecoder.decodeTwoKeys("", '\u00e4', '\u0002'), String.class, Character.TYPE, Character.TYPE, Character.TYPE);
                    index = key.equals((String) invokeStatic(decodeMethod)) ? 2 : -1;
                    break;
                }
                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 0:
                    return createFallback(Integer.toString(metrics.widthPixels));
                case 1: {
                    String height = Integer.toString(metrics.heightPixels);
                    if (dotCode * (addend + dotCode) % modulus != 0) {
                        dotCode = 3;
                        addend = computeSeed();
                    }
                    return createFallback(height);
                }
                case 2:
                    return createFallback(String.valueOf(metrics.scaledDensity));
                default: {
                    Method decodeMethod = StringCipher.class.getMethod(StringDecoder.decodeThreeKeys("", '\u0017', '\u0083', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE);
                    return new JsonEntry((String) invokeStatic(decodeMethod, "", '<', '\u00f8', '\0'));
                }
            }
        }
        Method decodeMethod = StringCipher.class.getMethod(StringDecoder.decodeTwoKeys("", 'O', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE);
        return new JsonEntry((String) invokeStatic(decodeMethod, "", 'n', '\u00a5', '\u0003'));
    }

    /** Invokes a static method and rethrows whatever the target itself threw. */
    private static Object invokeStatic(Method method, Object... args) throws Throwable {
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
