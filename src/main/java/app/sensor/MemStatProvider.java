package app.sensor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import strings.StringDecoder;

public class MemStatProvider extends LookupBase {
    public static int seedA;
    public static int seedB;
    public static int modulus;
    public static int checkValue;
    public static String keyOne;
    public static String keyTwo;
    public static String keyThree;
    public static String keyFour;
    private final Context context;

    static {
        try {
            keyTwo = "";
            seedA = 14;
            seedB = 1;
            keyFour = "";
            modulus = 2;
            keyOne = "";
            keyThree = "";
            keyOne = invokeCipher(StringDecoder.decodeChar("", '\u00d3', '\u0001'), keyOne, '\u0094', '\u0004');
            keyTwo = invokeCipher(StringDecoder.decodeChar("", 'E', '\u0003'), keyTwo, 'O', 'e', '\u0001');
            keyThree = invokeCipher(StringDecoder.decodeChar("", 'R', '\u0005'), keyThree, '\u00b3', '\u0001');
            keyFour = invokeCipher(StringDecoder.decodeChar("", '\u0087', '\u0004'), keyFour, '7', '-', '\u0003');
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public MemStatProvider(Context context) {
        this.context = context;
    }

    public static int getModulus() {
        return 2;
    }

    public static int getResetSeed() {
        return 73;
    }

    @Override
    public Reading queryInfo(String[] params) {
        try {
            if (params.length < 1) {
                return new JsonEntry(invokeCipher(StringDecoder.decodeChar("", '\u00d5', '\u0004'), "", '\u00b9', '\u0005'));
            }
            String type = params[0];

            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(invokeCipher(StringDecoder.decodeChar("", 'k', '\0'), "", '\u001c', '\0'));

            if (activityManager == null) {
                return new JsonEntry(invokeCipher(StringDecoder.decodeChar("", 'Y', '\u0005'), "", 'k', '\u00f1', '\0'));
            }

            String rootPath = Environment.getDataDirectory().getPath();
            StatFs statFs = new StatFs(rootPath);

            long blockSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
            } else {
                blockSize = statFs.getBlockSize();
            }

            // Map the requested statistic to an index; -1 when it is not recognised.
            int kind = -1;
            switch (type.hashCode()) {
                case 48:
                    if (type.equals(invokeCipher(StringDecoder.decodeCharWide("", 'm', '\u00a7', '\u0001'), "", '\u00f3', '\u0004'))) {
                        kind = 0;
                    }
                    break;
                case 49:
                    if (type.equals(invokeCipher(StringDecoder.decodeChar("", 'C', '\u0002'), "", 'e', '\u0004'))) {
                        kind = 1;
                    }
                    break;
                case 50:
                    if (type.equals(invokeCipher(StringDecoder.decodeChar("", 'w', '\u0003'), "", 'y', '\u0005'))) {
                        kind = 2;
                    }
                    break;
                case 51:
                    if (type.equals(invokeCipher(StringDecoder.decodeCharWide("", '\u00af', '\u0019', '\u0001'), "", '\u00b3', 'w', '\u0001'))) {
                        kind = 3;
                    }
                    break;
                default:
                    break;
            }

            switch (kind) {
                case 0: {
                    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memInfo);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if ((seedA + seedB) * seedA % modulus != checkValue) {
                            seedA = getResetSeed();
                            checkValue = 47;
                        }
                        return new NamedJsonAdapter(new JsonStringValue(String.valueOf(memInfo.totalMem)));
                    }
                    return new JsonEntry(invokeCipher(StringDecoder.decodeChar("", '\u00f0', '\u0003'), "", 'U', '\u0002'));
                }
                case 1: {
                    long totalBlocks;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        totalBlocks = statFs.getBlockCountLong();
                    } else {
                        totalBlocks = statFs.getBlockCount();
                        if ((seedA + seedB) * seedA % modulus != checkValue) {
                            seedA = 8;
                            checkValue = getResetSeed();
                        }
                    }
                    return new NamedJsonAdapter(new JsonStringValue(String.valueOf(blockSize * totalBlocks)));
                }
                case 2: {
                    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memInfo);
                    return new NamedJsonAdapter(new JsonStringValue(String.valueOf(memInfo.availMem)));
                }
                case 3: {
                    long availBytes = blockSize * (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                            ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks());
                    return new NamedJsonAdapter(new JsonStringValue(String.valueOf(availBytes)));
                }
                default:
                    return new JsonEntry(invokeCipher(StringDecoder.decodeChar("", '\u00b5', '\u0005'), "", 'a', '\0'));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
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
