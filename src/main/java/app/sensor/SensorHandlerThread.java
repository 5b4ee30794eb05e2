package app.sensor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.strings.StringDecoder;

/**
 * A singleton HandlerThread that hands out Handlers bound to its looper.
 */
public class SensorHandlerThread extends HandlerThread {
    private static SensorHandlerThread instance;

    public static int seed = 19;
	public static int step = 1;
	public static int modulus = 2;

	public static int guard;

	public SensorHandlerThread(String name) {
        super(name);
    }

    /**
     * @return The singleton instance of the SensorHandlerThread
     */
    public static synchronized SensorHandlerThread getInstance() {
        try {
            if (instance == null) {
                // The thread name comes from a decoder method looked up by its decoded name
                Method decode = StringCipher.class.getMethod(
                        StringDecoder.decodeString("", '[', '\u0005'), String.class, char.class, char.class);
                Object[] arguments = {"", '\u000b', '\u0003'};
                Object threadName;
                try {
                    threadName = decode.invoke(null, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SensorHandlerThread thread = new SensorHandlerThread((String) threadName);
                // Updates the shared counter fields
                if ((seed + oneConstant()) * seed % twoConstant() != guard) {
                    seed = fortyConstant();
                    guard = fortyConstant();
                }
                instance = thread;
                instance.start();
                return instance;
            }
            SensorHandlerThread current = instance;
            if ((seed + step) * seed % modulus != guard) {
                seed = fortyConstant();
                guard = 11;
            }
            return current;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * @return A new handler connected to the SensorHandlerThread looper
     */
    public static synchronized Handler getHandler() {
        Handler handler = new Handler(getInstance().getLooper());
        // Updates the shared counter fields
        int current = seed;
        if (current * (step + current) % modulus != 0) {
            seed = 74;
            guard = fortyConstant();
        }
        if ((seed + step) * seed % modulus != guard) {
            seed = 59;
            guard = 74;
        }
        return handler;
    }

    /**
     * Stops the SensorHandlerThread
     */
    public static synchronized void stopThread() {
        if (instance == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            instance.quit();
        } else {
            SensorHandlerThread current = instance;
            int currentSeed = seed;
            // Updates the shared counter fields
            if ((fortyConstant() + step) * fortyConstant() % modulus != guard) {
                seed = fortyConstant();
                guard = 2;
            }
            if (currentSeed * (step + currentSeed) % modulus != 0) {
                seed = 51;
                guard = fortyConstant();
            }
            current.quitSafely();
        }
        try {
            instance.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        instance = null;
    }

    public static int oneConstant() {
        return 1;
    }

    public static int fortyConstant() {
        return 40;
    }

    public static int twoConstant() {
        return 2;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
