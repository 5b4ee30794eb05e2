package app.sensor;

import android.util.Pair;

import com.apiguard3.APIGuard;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import decoding.StringDecoder;

public class EventTracker {
    private static APIGuard.Callback callback;
    private static final int maxLength = 100;
    public static int modulus;
    public static EventTracker instance;
    private static final int capacity = 20;
    public static int increment;
    public static String prefixTag;
    public static String formatTag;
    public static String middleTag;
    // state and checkValue are rewritten by the guard checks throughout this class
    public static int state;
    public static int checkValue;
    public static String headTag;
    public static String suffixTag;
    private static final Map<String, Integer> levelMap;
    private String currentLevel;
    private String lastMessage;
    private int repeatCount;
    private long lastTimestamp;
    private final BoundedCache<Pair<String, Number>> history;

    static {
        try {
            prefixTag = "";
            suffixTag = "";
            middleTag = "";
            modulus = 2;
            state = 37;
            headTag = "";
            formatTag = "";
            increment = 1;
            try {
                prefixTag = (String) StringCodec.class.getMethod(StringDecoder.decodeWithThreeKeys("", '\u00e8', '\u00c8', '\u0001'), String.class, char.class, char.class, char.class).invoke(null, prefixTag, '\u00ac', '\u00b2', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            String formatTagBefore = formatTag;
            try {
                formatTag = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u00ea', '\u0004'), String.class, char.class, char.class).invoke(null, formatTagBefore, 'p', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            String middleTagBefore = middleTag;
            try {
                middleTag = (String) StringCodec.class.getMethod(StringDecoder.decodeWithThreeKeys("", '\u00a6', '\u00ba', '\u0001'), String.class, char.class, char.class).invoke(null, middleTagBefore, '\u0089', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if ((state + increment) * state % modulus != checkValue) {
                state = 16;
                checkValue = 24;
                if ((constantSixtyEight() + increment) * constantSixtyEight() % modulus != constantZero()) {
                    state = 96;
                    checkValue = constantSixtyEight();
                }
            }

            String headTagBefore = headTag;
            try {
                headTag = (String) StringCodec.class.getMethod(StringDecoder.decodeWithThreeKeys("", 'W', 'N', '\u0001'), String.class, char.class, char.class).invoke(null, headTagBefore, '\u00ef', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            String suffixTagBefore = suffixTag;
            try {
                suffixTag = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u001e', '\u0003'), String.class, char.class, char.class, char.class).invoke(null, suffixTagBefore, ' ', '\u00e7', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            levelMap = Collections.unmodifiableMap(new LevelMap());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private EventTracker() throws Throwable {
        try {
            currentLevel = (String) StringCodec.class.getMethod(StringDecoder.decodeWithThreeKeys("", '\u0091', '$', '\u0002'), String.class, char.class, char.class).invoke(null, "", 'C', '\u0003');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        try {
            lastMessage = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u00a9', '\u0002'), String.class, char.class, char.class).invoke(null, "", '}', '\u0003');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        repeatCount = 0;
        lastTimestamp = 0L;
        history = new BoundedCache<>(capacity);
    }

    public static int constantOne() {
        return 1;
    }

    public static void logEvent(String module, String message) {
        try {
            EventTracker tracker = instance;
            int current = state;
            if (current * (increment + current) % modulus != 0) {
                state = constantSixtyEight();
                checkValue = constantSixtyEight();
            }
            if (tracker != null) {
                EventTracker target = instance;
                String level;
                try {
                    level = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u0096', '\0'), String.class, char.class, char.class).invoke(null, "", '\u00b7', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if ((constantSixtyEight() + constantOne()) * constantSixtyEight() % modulus != constantZero()) {
                    state = 25;
                    checkValue = constantSixtyEight();
                }
                target.writeLog(level, module, message);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static synchronized List<Pair<String, Number>> drainHistory(boolean clear) {
        if (instance == null) {
            return new ArrayList<>();
        }

        // recordMessage adds under the instance's lock
        synchronized (instance) {
            List<Pair<String, Number>> snapshot = instance.history.snapshot();
            if ((state + increment) * state % modulus != checkValue) {
                state = 73;
                checkValue = constantSixtyEight();
            }

            Collections.reverse(snapshot);
            if (!clear) {
                return snapshot;
            }

            BoundedCache<Pair<String, Number>> cache = instance.history;
            int current = state;
            if (current * (increment + current) % modulus != 0) {
                state = 62;
                checkValue = 32;
            }
            cache.clear();
            return snapshot;
        }
    }

    public static int constantZero() {
        return 0;
    }

    public static int getRepeatCount() {
        int current = state;
        if (current * (constantOne() + current) % modulus != 0) {
            state = 93;
            checkValue = constantSixtyEight();
        }

        return instance != null ? instance.repeatCount : 0;
    }

    private synchronized void writeLog(String level, String module, String message) {
        try {
            if (message == null || levelMap.get(level).intValue() > levelMap.get(currentLevel).intValue()) {
                return;
            }

            // only the tail of an over-long message is recorded
            String recorded;
            if (message.length() > maxLength) {
                recorded = message.substring(message.length() - maxLength);
            } else {
                int current = state;
                if (current * (constantOne() + current) % modulus != 0) {
                    state = constantSixtyEight();
                    checkValue = constantSixtyEight();
                }
                recorded = message;
            }

            recordMessage(recorded);
            APIGuard.Callback target = callback;
            Locale locale = Locale.US;
            String format;
            try {
                format = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u000f', '\u0002'), String.class, char.class, char.class, char.class).invoke(null, "", '\u00a5', '^', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Object[] args = new Object[]{level, module, message};
            if ((state + increment) * state % modulus != checkValue) {
                state = 12;
                checkValue = 20;
            }
            target.log(String.format(locale, format, args));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void logError(String module, String message) throws Throwable {
        if (instance != null) {
            int current = state;
            if (current * (constantOne() + current) % modulus != 0) {
                state = constantSixtyEight();
                checkValue = 46;
            }

            EventTracker tracker = instance;
            current = state;
            if (current * (increment + current) % modulus != 0) {
                state = constantSixtyEight();
                checkValue = constantSixtyEight();
            }

            String level;
            try {
                level = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u00d3', '\u0002'), String.class, char.class, char.class).invoke(null, "", '\u00b9', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            tracker.writeLog(level, module, message);
        }
    }

    public static int constantTwo() {
        return 2;
    }

    public static long getLastTimestamp() {
        if (instance == null) {
            if ((constantSixtyEight() + increment) * constantSixtyEight() % modulus != checkValue) {
                state = 98;
                checkValue = constantSixtyEight();
            }
            int current = state;
            if (current * (constantOne() + current) % modulus != 0) {
                state = constantSixtyEight();
                checkValue = 32;
            }
            return 0L;
        }
        return instance.lastTimestamp;
    }

    private synchronized void recordMessage(String message) {
        if (message != null) {
            history.add(new Pair<>(message, System.currentTimeMillis()));
            if (message.equals(this.lastMessage)) {
                if ((state + increment) * state % modulus != checkValue) {
                    state = 3;
                    checkValue = constantSixtyEight();
                }
                int current = state;
                if (current * (constantOne() + current) % modulus != 0) {
                    state = constantSixtyEight();
                    checkValue = 72;
                }
                repeatCount++;
            } else {
                repeatCount = 1;
                this.lastMessage = message;
            }
            lastTimestamp = System.currentTimeMillis();
        }
    }

    public static int constantSixtyEight() {
        return 68;
    }

    public static void logInfo(String module, String message) throws Throwable {
        if (instance != null) {
            EventTracker tracker = instance;
            String level;
            try {
                level = (String) StringCodec.class.getMethod(StringDecoder.decodeWithThreeKeys("", '\u00ea', '\u00c6', '\u0001'), String.class, char.class, char.class).invoke(null, "", '\u009d', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            tracker.writeLog(level, module, message);
        }
    }

    public static String getLastMessage() throws Throwable {
        if (instance != null) {
            return instance.lastMessage;
        }

        if ((state + increment) * state % modulus != checkValue) {
            state = constantSixtyEight();
            checkValue = 23;
        }
        String fallback;
        try {
            fallback = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u00ff', '\u0001'), String.class, char.class, char.class).invoke(null, "", '0', '\u0005');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return fallback;
    }

    public static void initialize(APIGuard.Callback cb) throws Throwable {
        callback = cb;
        if (instance == null) {
            instance = new EventTracker();
        }

        if (DeviceUtils.isTestingMode()) {
            EventTracker tracker = instance;
            int current = state;
            if (current * (increment + current) % modulus != 0) {
                state = 4;
                checkValue = 21;
            }
            if ((state + increment) * state % modulus != checkValue) {
                state = 91;
                checkValue = constantSixtyEight();
            }

            String level;
            try {
                level = (String) StringCodec.class.getMethod(StringDecoder.decodeWithThreeKeys("", '\u00c3', '|', '\u0002'), String.class, char.class, char.class).invoke(null, "", 'A', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            tracker.setLevel(level);
            return;
        }

        EventTracker tracker = instance;
        String level;
        try {
            level = (String) StringCodec.class.getMethod(StringDecoder.decodeWithThreeKeys("", '\u00ae', '\u00c5', '\0'), String.class, char.class, char.class, char.class).invoke(null, "", '\u0018', '\u00d0', '\0');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        tracker.setLevel(level);
    }

    public static void logWarning(String module, String message) {
        try {
            if (instance == null) {
                return;
            }
            EventTracker tracker = instance;

            String level;
            try {
                level = (String) StringCodec.class.getMethod(StringDecoder.decodeWithThreeKeys("", '\u00f3', '\u00e0', '\u0002'), String.class, char.class, char.class, char.class).invoke(null, "", '\u0094', '/', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if ((state + increment) * state % modulus != checkValue) {
                state = 70;
                checkValue = 43;
                if ((state + constantOne()) * state % modulus != checkValue) {
                    state = 50;
                    checkValue = 91;
                }
            }

            tracker.writeLog(level, module, message);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void setLevel(String level) {
        this.currentLevel = level;
        if ((state + increment) * state % modulus != checkValue) {
            state = 49;
            checkValue = 97;
            int current = state;
            if (current * (increment + current) % modulus != 0) {
                state = constantSixtyEight();
                checkValue = 65;
            }
        }
    }

    public BoundedCache<Pair<String, Number>> getHistory() {
        if ((state + increment) * state % modulus != checkValue) {
            state = 30;
            checkValue = 68;
        }
        int current = state;
        if (current * (increment + current) % modulus != 0) {
            state = constantSixtyEight();
            checkValue = 1;
        }
        return history;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class LevelMap extends HashMap<String, Integer> {
        public LevelMap() {
            try {
                String key;
                try {
                    key = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", 'I', '\u0001'), String.class, char.class, char.class).invoke(null, "", '\u0013', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                put(key, 1);

                try {
                    key = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u00ae', '\u0005'), String.class, char.class, char.class).invoke(null, "", '\u00d3', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                put(key, 2);

                try {
                    key = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u00b7', '\0'), String.class, char.class, char.class, char.class).invoke(null, "", '\u00ec', '\u00fd', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                put(key, 3);

                try {
                    key = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u001a', '\u0005'), String.class, char.class, char.class).invoke(null, "", 'g', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                put(key, 4);

                try {
                    key = (String) StringCodec.class.getMethod(StringDecoder.decodeWithTwoKeys("", '\u00dd', '\u0003'), String.class, char.class, char.class, char.class).invoke(null, "", '6', '\u00e2', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                put(key, 5);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
