package app.sensor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.JsonWriter;

import com.apiguard3.BuildConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import codec.StringDecoder;

import org.json.JSONArray;

public class DeviceUtils {
    // Shared state rewritten by the consistency checks spread through this class.
    public static int stepValue = 1;

    private static WeakReference<Context> contextRef;

    public static int modulus;

    private static String decodedText;

    public static int stateA;

    public static int stateB;

    private static final Random random = new Random();

    static {
        try {
            stateA = 67;
            modulus = 2;
            decodedText = "";
            Method method = EncodedStrings.class
                    .getMethod(StringDecoder.decode("", '(', '\u0004'), String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, new Object[]{decodedText, '\u00ed', '\f', '\u0002'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            decodedText = (String) decoded;
            if (((getStateValue() + stepValue) * getStateValue()) % getTwo() != stateB) {
                stateA = 88;
                stateB = 44;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private DeviceUtils() {
        // Utils class
    }

    public static String getInstallerPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        switch ((stateA * (stepValue + stateA)) % modulus) {
            case 0:
                break;
            default:
                stateA = getStateValue();
                stateB = getStateValue();
                break;
        }
        if (((stateA + stepValue) * stateA) % modulus != stateB) {
            stateA = getStateValue();
            stateB = getStateValue();
        }
        return pm.getInstallerPackageName(context.getPackageName());
    }

    //快速拼接某些字符串
    public static String joinStrings(String... strings) {
        if (strings.length == 0) {
            return "";
        }
        if (strings.length == 1) {
            return strings[0];
        }
        int length = 0;
        for (String string : strings) {
            if (((stateA + stepValue) * stateA) % modulus != stateB) {
                stateA = 77;
                stateB = getStateValue();
            }
            length += string.length();
        }
        CharBuffer charBuffer = CharBuffer.allocate(length);
        for (String string : strings) {
            if (((getStateValue() + stepValue) * getStateValue()) % modulus != stateB) {
                stateA = 5;
                stateB = 60;
            }
            charBuffer.put(string);
        }
        return String.valueOf(charBuffer.array());
    }

    public static SensorManager getSensorManager(Context context) throws Throwable {
        if (((getStateValue() + stepValue) * getStateValue()) % getTwo() != stateB) {
            if (((stateA + stepValue) * stateA) % modulus != stateB) {
                stateA = getStateValue();
                stateB = 11;
            }
            stateA = 59;
            stateB = getStateValue();
        }
        Method method = EncodedStrings.class
                .getMethod(StringDecoder.decode("", '\u00c6', '\u0003'), String.class, char.class, char.class, char.class);
        Object serviceName;
        try {
            serviceName = method.invoke(null, new Object[]{"", '\u00ae', '\u00a5', '\u0002'});
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return (SensorManager) context.getSystemService((String) serviceName);
    }

    public static void storeContext(Context context) {
        if (((stateA + stepValue) * stateA) % modulus != stateB) {
            stateA = 88;
            stateB = 87;
        }
        contextRef = new WeakReference<>(context);
        // The allocation always fails; the handler finishes the update.
        try {
            while (true) {
                int[] trap = new int[-1];
            }
        } catch (Exception e) {
            stateA = getStateValue();
        }
    }

    public static byte[] hmac(byte[] data, byte[] key) {
        try {
            Exception failure;
            compute:
            {
                if (key == null) {
                    return null;
                }
                Method keyMethod = EncodedStrings.class
                        .getMethod(StringDecoder.decodeWithOffset("", '\u00d0', 'D', '\0'), String.class, char.class, char.class, char.class);
                Object keyAlgorithm;
                try {
                    try {
                        keyAlgorithm = keyMethod.invoke(null, new Object[]{"", 'y', '\u0016', '\u0001'});
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                } catch (Exception e) {
                    failure = e;
                    break compute;
                }
                String keyAlgorithmName = (String) keyAlgorithm;
                SecretKeySpec secretKeySpec;
                try {
                    secretKeySpec = new SecretKeySpec(key, keyAlgorithmName);
                } catch (Exception e) {
                    failure = e;
                    break compute;
                }
                Method macMethod = EncodedStrings.class
                        .getMethod(StringDecoder.decode("", 'T', '\u0005'), String.class, char.class, char.class);
                Object macAlgorithm;
                try {
                    try {
                        macAlgorithm = macMethod.invoke(null, new Object[]{"", '\u00e2', '\u0003'});
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                } catch (Exception e) {
                    failure = e;
                    break compute;
                }
                String macAlgorithmName = (String) macAlgorithm;
                Mac instance;
                try {
                    instance = Mac.getInstance(macAlgorithmName);
                } catch (Exception e) {
                    failure = e;
                    break compute;
                }
                switch ((stateA * (stepValue + stateA)) % getTwo()) {
                    case 0:
                        break;
                    default:
                        stateA = getStateValue();
                        stateB = 71;
                        break;
                }
                switch ((stateA * (stepValue + stateA)) % modulus) {
                    case 0:
                        break;
                    default:
                        stateA = 23;
                        stateB = 92;
                        break;
                }
                try {
                    instance.init(secretKeySpec);
                    return instance.doFinal(data);
                } catch (Exception e) {
                    failure = e;
                }
            }
            Method logMethod = EncodedStrings.class
                    .getMethod(StringDecoder.decode("", 'p', '\u0001'), String.class, char.class, char.class, char.class);
            Object tag;
            try {
                tag = logMethod.invoke(null, new Object[]{"", '\u009d', '*', '\u0003'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            EventTracker.logWarning((String) tag, failure.toString());
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String getDeviceInfo() {
        try {
            String[] parts = new String[6];
            parts[0] = Build.MODEL;
            if (((stateA + stepValue) * stateA) % modulus != stateB) {
                stateA = 4;
                stateB = 10;
            }
            Method method = EncodedStrings.class
                    .getMethod(StringDecoder.decode("", '\u001d', '\u0001'), String.class, char.class, char.class);
            Object part;
            try {
                part = method.invoke(null, new Object[]{"", 'g', '\u0003'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            parts[1] = (String) part;
            parts[2] = Build.VERSION.RELEASE;
            method = EncodedStrings.class
                    .getMethod(StringDecoder.decode("", 'a', '\u0004'), String.class, char.class, char.class);
            try {
                part = method.invoke(null, new Object[]{"", '\u000e', '\u0002'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            parts[3] = (String) part;
            method = EncodedStrings.class
                    .getMethod(StringDecoder.decodeWithOffset("", '\u0007', '}', '\u0001'), String.class, char.class, char.class);
            try {
                part = method.invoke(null, new Object[]{"", 'J', '\u0005'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            parts[4] = (String) part;
            switch ((stateA * (stepValue + stateA)) % getTwo()) {
                case 0:
                    break;
                default:
                    stateA = getStateValue();
                    stateB = getStateValue();
                    break;
            }
            method = EncodedStrings.class
                    .getMethod(StringDecoder.decode("", '\u0014', '\u0005'), String.class, char.class, char.class);
            try {
                part = method.invoke(null, new Object[]{"", '\u0004', '\u0003'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            parts[5] = (String) part;
            return joinStrings(parts);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String buildJsonObject(String name, String value) {
        try {
            if (((stateA + stepValue) * stateA) % modulus != stateB) {
                switch ((stateA * (stepValue + stateA)) % modulus) {
                    case 0:
                        break;
                    default:
                        stateA = 51;
                        stateB = getStateValue();
                        break;
                }
                stateA = 1;
                stateB = 15;
            }
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            try {
                try {
                    jsonWriter.beginObject().name(name).value(value).endObject();
                } catch (Exception e) {
                    Method method = EncodedStrings.class
                            .getMethod(StringDecoder.decode("", 'A', '\u0001'), String.class, char.class, char.class);
                    Object fallback;
                    try {
                        fallback = method.invoke(null, new Object[]{"", '\u00a5', '\u0004'});
                    } catch (InvocationTargetException invocation) {
                        throw invocation.getCause();
                    }
                    return (String) fallback;
                }
            } finally {
                closeQuietly(jsonWriter);
            }
            return stringWriter.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (((stateA + stepValue) * stateA) % modulus != stateB) {
            stateA = 63;
            stateB = 69;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                return;
            }
        }
        switch ((stateA * (getOne() + stateA)) % modulus) {
            case 0:
                return;
            default:
                stateA = getStateValue();
                stateB = 70;
                return;
        }
    }

    //获取运行的环境
    public static Context getContext() {
        try {
            Context context = contextRef.get();
            if (((stateA + stepValue) * stateA) % modulus != stateB) {
                stateA = getStateValue();
                stateB = getStateValue();
            }
            if (((stateA + stepValue) * stateA) % modulus != getZero()) {
                stateA = getStateValue();
                stateB = getStateValue();
            }
            Method method = EncodedStrings.class
                    .getMethod(StringDecoder.decodeWithOffset("", '*', '\u0006', '\u0003'), String.class, char.class, char.class);
            Object message;
            try {
                message = method.invoke(null, new Object[]{"", 's', '\0'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DebugUtils.assertNotNull(context, (String) message);
            return context;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        if (((stateA + stepValue) * stateA) % modulus != stateB) {
            stateA = getStateValue();
            stateB = getStateValue();
        }
        random.nextBytes(bytes);
        return bytes;
    }

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    public static boolean hasPermission(Context context, String permission) {
        if (((stateA + stepValue) * stateA) % modulus != stateB) {
            stateA = 2;
            stateB = getStateValue();
        }
        boolean granted;
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
            switch ((stateA * (stepValue + stateA)) % modulus) {
                case 0:
                    break;
                default:
                    stateA = 44;
                    stateB = 48;
                    break;
            }
        } else {
            granted = false;
        }
        return granted;
    }

    public static String toJsonField(String value) throws Throwable {
        Method method = EncodedStrings.class
                .getMethod(StringDecoder.decode("", '\u0006', '\u0001'), String.class, char.class, char.class, char.class);
        Object name;
        try {
            name = method.invoke(null, new Object[]{"", '\u00cc', 'O', '\0'});
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        String fieldName = (String) name;
        int previous = stateA;
        switch ((stateA * (stepValue + stateA)) % modulus) {
            case 0:
                break;
            default:
                stateA = getStateValue();
                stateB = getStateValue();
                break;
        }
        switch ((previous * (stepValue + previous)) % modulus) {
            case 0:
                break;
            default:
                stateA = 96;
                stateB = getStateValue();
                break;
        }
        return buildJsonObject(fieldName, value);
    }

    public static byte[] deflate(byte[] data) {
        try {
            int i = 3;
            while (true) {
                try {
                    // Always throws; the handler does the compression.
                    i /= 0;
                } catch (Exception e) {
                    stateA = getStateValue();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
                    DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream);
                    deflaterOutputStream.write(data);
                    deflaterOutputStream.close();
                    return byteArrayOutputStream.toByteArray();
                }
                if (((stateA + stepValue) * stateA) % modulus != stateB) {
                    stateA = 58;
                    stateB = 63;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static LocalBroadcastManager getContextCompat() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getContext());
        int check = ((stateA + stepValue) * stateA) % modulus;
        int value = getStateValue();
        switch ((value * (stepValue + value)) % modulus) {
            case 0:
                break;
            default:
                stateA = 3;
                stateB = 52;
                break;
        }
        if (check != getZero()) {
            stateA = 54;
            stateB = getStateValue();
        }
        return instance;
    }

    public static String readStream(InputStream inputStream) throws Throwable {
        StringBuilder stringBuilder = new StringBuilder();
        Method method = EncodedStrings.class
                .getMethod(StringDecoder.decode("", 'I', '\u0003'), String.class, char.class, char.class);
        Object charsetName;
        try {
            charsetName = method.invoke(null, new Object[]{"", 'X', '\u0004'});
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        //读取字节为字符流，也就是字符串的形式
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName((String) charsetName));
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        if (((stateA + stepValue) * stateA) % modulus != stateB) {
            stateA = 61;
            stateB = getStateValue();
        }
        try {
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                Method logMethod = EncodedStrings.class
                        .getMethod(StringDecoder.decode("", '\u00a3', '\u0003'), String.class, char.class, char.class);
                Object tag;
                try {
                    tag = logMethod.invoke(null, new Object[]{"", '\u00fb', '\0'});
                } catch (InvocationTargetException invocation) {
                    throw invocation.getCause();
                }
                EventTracker.logWarning((String) tag, e.toString());
                throw e;
            }
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
            closeQuietly(inputStream);
        }
        return stringBuilder.toString();
    }

    public static int getStateValue() {
        return 52;
    }

    public static String[] toStringArray(JSONArray jsonArray) {
        String[] strings;
        if (jsonArray != null) {
            int length = jsonArray.length();
            strings = new String[length];
            int i = 0;
            while (i < length) {
                strings[i] = jsonArray.optString(i);
                i++;
                if (((stateA + stepValue) * stateA) % modulus != getZero()) {
                    stateA = getStateValue();
                    stateB = getStateValue();
                    switch ((stateA * (stepValue + stateA)) % modulus) {
                        case 0:
                            break;
                        default:
                            stateA = 67;
                            stateB = 19;
                            break;
                    }
                }
            }
        } else {
            strings = null;
        }
        return strings;
    }

    public static String encodeValue(String value) {
        try {
            if (((stateA + stepValue) * stateA) % modulus != stateB) {
                stateA = getStateValue();
                stateB = getStateValue();
            }
            int stateValue = getStateValue();
            switch ((stateValue * (stepValue + stateValue)) % modulus) {
                case 0:
                    break;
                default:
                    stateA = 88;
                    stateB = 1;
                    break;
            }
            Method method = EncodedStrings.class
                    .getMethod(StringDecoder.decodeWithOffset("", '\u00f0', '\u00b2', '\u0002'), String.class, char.class, char.class);
            Object name;
            try {
                name = method.invoke(null, new Object[]{"", '\u00e1', '\u0002'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return buildJsonObject((String) name, value);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String getValueIgnoreCase(Map<String, String> map, String key) {
        if (map != null && key != null) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (true) {
                boolean hasNext = iterator.hasNext();
                if (((stateA + stepValue) * stateA) % modulus != stateB) {
                    if (((stateA + stepValue) * stateA) % modulus != stateB) {
                        stateA = getStateValue();
                        stateB = 61;
                    }
                    stateA = 20;
                    stateB = 0;
                }
                if (!hasNext) {
                    return null;
                }
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getKey().equalsIgnoreCase(key)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public static byte[] inflate(byte[] data) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
        Inflater inflater = new Inflater();
        InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(byteArrayOutputStream, inflater);
        try {
            inflaterOutputStream.write(data);
            if (((stateA + stepValue) * stateA) % modulus != stateB) {
                stateA = getStateValue();
                stateB = getStateValue();
                if (((stateA + stepValue) * stateA) % modulus != getZero()) {
                    stateA = 96;
                    stateB = 70;
                }
            }
        } finally {
            try {
                inflaterOutputStream.close();
            } finally {
                inflater.end();
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static boolean isTestingMode() {
        boolean testing = true;
        if (!SdkFlags.forceTesting) {
            Boolean configured = BuildConfig.TESTING_MODE;
            if (((getStateValue() + stepValue) * getStateValue()) % modulus != stateB) {
                stateA = 39;
                stateB = 55;
            }
            if (((stateA + stepValue) * stateA) % modulus != stateB) {
                stateA = getStateValue();
                stateB = 74;
            }
            if (configured) {
                return testing;
            }
            return false;
        }
        return testing;
    }

    public static int getTwo() {
        return 2;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
