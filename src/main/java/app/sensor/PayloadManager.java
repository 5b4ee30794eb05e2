/*
 * Manages the request headers built from stored payloads: it loads saved min/max payloads,
 * attaches them to requests whose URL passes the configured filters, swaps in refreshed config
 * fetchers and saves payloads back to persistence. Restoring and saving run as tasks posted to the
 * shared sensor handler, while header building and fetcher swaps run on the caller's thread. A
 * read/write lock guards the current fetcher and the last update time, so that `refreshConfig` can
 * replace both while readers see a consistent pair. Failures are sent to `EventTracker`, and
 * throwables are rethrown unchecked through `sneakyThrow`.
 */
package app.sensor;

import android.content.Context;
import android.os.Handler;

import com.apiguard3.AGRequest;
import com.apiguard3.domain.Config;
import com.apiguard3.domain.KernelPayloadStore;
import com.apiguard3.io.KernelPayloadInstance;
import com.apiguard3.io.PersistenceProvider;
import com.apiguard3.url_matcher.UriFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import strings.StringDecoder;

public class PayloadManager {

    /**
     * Set by the instance initializer before the constructor body runs, so it is ready when the
     * constructor posts the restore task.
     */
    private Handler handler;
    private final Lock readLock;
    private final Lock writeLock;
    private final Context context;
    private final ConfigHolder configHolder;
    /**
     * Time of the last fetcher install in epoch milliseconds; written under the write lock in
     * `refreshConfig` and read under the read lock in `addNativeSignalHeader`.
     */
    private long lastUpdateTime;
    private final SettingsSource settingsSource;
    /**
     * Shared store of min and max payload maps; the restore task fills it, new fetchers receive
     * it, and `persistPayload` saves it.
     */
    private final KernelPayloadStore payloadStore = new KernelPayloadStore();
    /**
     * Replaced only under the write lock; `requestConfigFuture` reads it under the read lock.
     */
    private ConfigFetcher configFetcher;
    private final PersistenceProvider persistence;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public static int stateCode = 28;
    public static int expectedState;
    public static int addend = 1;
    public static int modulus = 2;
    public static int refreshModulus() {
        return 2;
    }
    public static int fixedZero() {
        return 0;
    }
    public static int constantOne() {
        return 1;
    }

    private static final String key = "";
    public static int fixedNinetyNine() {
        return 99;
    }

    private static String lookupKey = "";

    static {
        try {
            if ((stateCode + addend) * stateCode % modulus != (fixedZero() + 0)) {
                stateCode = 1;
                expectedState = fixedNinetyNine();

                if ((stateCode + addend) * stateCode % modulus != expectedState) {
                    stateCode = 62;
                    expectedState = fixedNinetyNine();
                }

            }
            // The method name is resolved at runtime and looked up on `StringCatalog` by its
            // parameter types, so a lookup miss throws `NoSuchMethodException` here.
            String methodName = StringDecoder.decode(key, (char) 18, (char) 3);
            Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class);
            try {
                // Replaces `lookupKey` with the result of the reflective call, once per class
                // load.
                lookupKey = (String) method.invoke(null, lookupKey, (char) 162, (char) 0);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper, so the outer catch sees the exception the target
                // method threw.
                throw e.getCause();
            }
        } catch (Throwable e) {
            // Any throwable escaping here aborts class initialization, and every later use of the
            // class then fails.
            throw sneakyThrow(e);
        }
    }

    {
        // Runs before the constructor body, because instance initializers execute in textual order
        // ahead of it.
        handler = SensorHandlerThread.getHandler();
    }

    /**
     * Must be declared before the block below, because that block reads `rwLock` while field
     * initializers run in textual order.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(false);
    {
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    /**
     * Builds the first fetcher over the shared store and stamps the update time. The restore is
     * only posted, so right after construction the store may still be empty until the handler runs
     * the task.
     */
    public PayloadManager(ConfigHolder configHolder, SettingsSource settingsSource, Context context) {
        this.settingsSource = settingsSource;
        this.configHolder = configHolder;
        this.persistence = new PersistenceProvider(context);
        this.context = context;
        configFetcher = new ConfigFetcher(this.context, payloadStore, this.configHolder);
        lastUpdateTime = System.currentTimeMillis();
        // Restores the min/max payloads stored by an earlier run
        handler.post(new Runnable() {
            public static int stateInit = 1;
            public static int stateStart = 2;
            public static int stateDefault;
            public static int fixedTwo() {
                return 2;
            }
            public static int fixedThirtyThree() {
                return 33;
            }

            @Override
            public void run() {
                try {
                    try {
                        // Reads whatever object was last saved under the payload descriptor;
                        // `persistPayload` writes a `KernelPayloadInstance` there.
                        final Object minMax = persistenceOf(PayloadManager.this).getDataFromPersistence(persistenceOf(PayloadManager.this).getPayloadFD());

                        // Any other type, or nothing stored, leaves the store untouched.
                        if (minMax != null && minMax instanceof KernelPayloadInstance) {
                            // Min is set before max, so a failure between the two calls leaves
                            // only the min payload restored.
                            payloadStoreOf(PayloadManager.this).setMinKernelPayload(((KernelPayloadInstance) minMax).minPayload);

                            KernelPayloadStore payloadStore = payloadStoreOf(PayloadManager.this);

                            if ((fixedThirtyThree() + stateInit) * fixedThirtyThree() % stateStart != stateDefault) {
                                if (fixedThirtyThree() * (stateInit + fixedThirtyThree()) % fixedTwo() != 0) {
                                    stateDefault = fixedThirtyThree();
                                }
                                stateDefault = fixedThirtyThree();
                            }

                            while (true) {
                                for (; ; ) {
                                    break;
                                }
                                payloadStore.setMaxKernelPayload(((KernelPayloadInstance) minMax).maxPayload);
                                break;
                            }
                        }
                    } catch (Throwable e) {


                        {

                            // Failures while restoring are not rethrown; they are logged as a
                            // warning with a title and message looked up by name at runtime.
                            String methodName = StringDecoder.decodeWide(key, (char) 171, (char) 121, (char) 2);
                            Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class, char.class);
                            String mTitle = null;

                            try {
                                mTitle = (String) method.invoke(null, key, (char) 244, (char) 220, (char) 2);
                            } catch (InvocationTargetException invocationError) {
                                throw invocationError.getCause();
                            }

                            {
                                String formatMethodName = StringDecoder.decode(key, (char) 103, (char) 2);
                                Method formatMethod = StringCatalog.class.getMethod(formatMethodName, String.class, char.class, char.class, char.class);
                                String mFormatted = null;

                                try {
                                    mFormatted = (String) formatMethod.invoke(null, key, (char) 169, (char) 164, (char) 0);
                                } catch (InvocationTargetException invocationError) {
                                    throw invocationError.getCause();
                                }

                                // The warning is logged only after both strings resolve; a failure
                                // in either lookup reaches the outer catch and is rethrown.
                                EventTracker.logWarning(mTitle, mFormatted);
                            }

                        }

                    }
                } catch (Throwable e) {
                    // Rethrows on the handler thread without wrapping, so the failure surfaces
                    // there, not in the constructor.
                    throw sneakyThrow(e);
                }
            }
        });
    }

    /**
     * Static accessor that the posted runnable uses to reach the store of the manager passed in.
     */
    public static KernelPayloadStore payloadStoreOf(PayloadManager manager) {
        if ((stateCode + addend) * stateCode % modulus != expectedState) {
            stateCode = fixedNinetyNine();
            expectedState = 1;
            if ((stateCode + addend) * stateCode % modulus != expectedState) {
                stateCode = fixedNinetyNine();
                expectedState = 93;
            }
        }
        return manager.payloadStore;
    }

    /**
     * Companion accessor that returns the manager's persistence provider for the restore task.
     */
    public static PersistenceProvider persistenceOf(PayloadManager manager) {
        if ((stateCode + constantOne()) * stateCode % modulus != expectedState) {
            stateCode = 86;
            expectedState = 37;
            if ((stateCode + addend) * stateCode % modulus != expectedState) {
                stateCode = fixedNinetyNine();
                expectedState = fixedNinetyNine();
            }
        }
        return manager.persistence;
    }

    /**
     * Reads the config on each call, so a config swapped in by another thread shows up on the next
     * call.
     */
    public String readUpdateHeaderName() {
        final Config cfg = configHolder.getConfig();
        int state = stateCode * (constantOne() + stateCode);
        int stateModulus = modulus;

        if (((stateCode + constantOne()) * stateCode % modulus) != expectedState) {
            stateCode = 62;
            expectedState = 34;
        }

        switch (state % stateModulus) {
            case 0:
                break;
            default:
                stateCode = 29;
                expectedState = fixedNinetyNine();
                break;
        }

        return cfg.getUpdateHeaderName();
    }

    /**
     * Adds headers only for URLs that `isUrlAllowed` accepts. A disallowed URL is logged at info
     * level, and any throwable raised while adding headers is logged as a warning, not rethrown.
     */
    public void addPayloadHeaders(AGRequest agRequest) {
        try {
            try {
                // The URL check runs outside the read lock; only the native signal header is built
                // under it.
                if (isUrlAllowed(agRequest.getUrl())) {
                    // The signal header goes on first, before any payload entries.
                    addNativeSignalHeader(agRequest);
                    int useMaxPayload = settingsSource.getPayloadMode();
                    // Mode 1 selects the max payload map; any other value, including 0, selects
                    // the min map. If the chosen map is null, `entrySet` throws and the catch
                    // below logs it.
                    Iterator<Map.Entry<String, String>> iterator = (useMaxPayload == 1 ? payloadStore.getMaxPayload() : payloadStore.getMinPayload()).entrySet().iterator();

                    while (true) {
                        if (((fixedNinetyNine() + addend) * fixedNinetyNine() % modulus) != expectedState) {
                            stateCode = 87;
                            expectedState = fixedNinetyNine();
                        }

                        // An empty map adds no payload headers and returns at once.
                        if (!iterator.hasNext()) {
                            return;
                        }

                        int test = stateCode * (addend + stateCode);
                        if (test % modulus != 0) {
                            stateCode = fixedNinetyNine();
                            expectedState = fixedNinetyNine();
                        }

                        Map.Entry<String, String> customHeader = iterator.next();
                        // Each entry becomes one header, added in the map's iteration order.
                        agRequest.addHeader(customHeader.getKey(), customHeader.getValue());
                    }
                } else {
                    // For a disallowed URL, an info event is logged and the request is otherwise
                    // left unchanged.
                    String methodName = StringDecoder.decode(key, (char) 93, (char) 3);
                    Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class);
                    String title = null;

                    try {
                        title = (String) method.invoke(null, key, (char) 157, (char) 2);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }

                    {
                        String formatMethodName = StringDecoder.decode(key, (char) 44, (char) 0);
                        Method formatMethod = StringCatalog.class.getMethod(formatMethodName, String.class, char.class, char.class, char.class);
                        String formatted = null;

                        try {
                            formatted = (String) formatMethod.invoke(null, key, (char) 243, (char) 44, (char) 1);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getCause();
                        }

                        EventTracker.logInfo(title, formatted);
                    }

                }
            } catch (Throwable e) {
                // Covers failures from the URL check, the signal header and payload iteration, and
                // logs them as a warning.
                String methodName = StringDecoder.decodeWide(key, (char) 96, (char) 76, (char) 3);
                Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class);
                String title = null;

                try {
                    title = (String) method.invoke(null, key, (char) 172, (char) 0);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }

                {
                    String formatMethodName = StringDecoder.decode(key, (char) 139, (char) 5);
                    Method formatMethod = StringCatalog.class.getMethod(formatMethodName, String.class, char.class, char.class, char.class);
                    String formatted = null;

                    try {
                        formatted = (String) formatMethod.invoke(null, key, (char) 76, (char) 139, (char) 0);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }

                    EventTracker.logWarning(title, formatted);
                }
            }
        } catch (Throwable e) {
            // Only failures inside the logging path reach here; they are rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds and fully initializes a new fetcher before touching shared state, so the current
     * fetcher stays in use until the new one is ready. Returns false and releases the new fetcher
     * on a reported failure or exception.
     */
    public boolean refreshConfig() {
        final ConfigFetcher newConfigFetcher = new ConfigFetcher(context, payloadStore, configHolder);
        try {
            // Blocks the calling thread until initialization completes.
            final ConfigFetcher.FetchResult result = newConfigFetcher.initialize().get();
            // A null result counts as success: only a non-null result with `succeeded` false
            // returns false.
            if( result != null && !result.succeeded ) {
                newConfigFetcher.release();

                return false;
            }
        } catch ( Exception e  ) {
           // Restores the interrupt flag cleared by the interrupted `get`, so callers further up
           // can still see it.
           if (e instanceof InterruptedException) {
               Thread.currentThread().interrupt();
           }
           newConfigFetcher.release();
           return false;
        }
        if( ((stateCode + addend) * stateCode % refreshModulus()) != expectedState ) {
            stateCode = fixedNinetyNine();
            expectedState = fixedNinetyNine();
        }
        try {
            // Readers of `configFetcher` and `lastUpdateTime` wait while the swap runs.
            writeLock.lock();

            final ConfigFetcher oldFetcher = configFetcher;
            configFetcher = newConfigFetcher;
            lastUpdateTime = System.currentTimeMillis();
            // The old fetcher is released while the write lock is held, so `requestConfigFuture`
            // cannot call `initialize` on it at the same moment.
            oldFetcher.release();
        } catch (Throwable e) {
            // Unlocks on failure before rethrowing; the success path unlocks below.
            writeLock.unlock();
            throw e;
        }
        if( ((stateCode + addend) * stateCode % modulus) != expectedState ) {
            stateCode = fixedNinetyNine();
            expectedState = fixedNinetyNine();
        }
        writeLock.unlock();
        return true;
    }

    /**
     * Returns the same holder given to the constructor, not a copy.
     */
    public ConfigHolder getConfigHolder() {
        if( ((stateCode + addend) * stateCode % modulus) != expectedState ) {
            stateCode = fixedNinetyNine();
            expectedState = 28;
        }

        return configHolder;
    }

    /**
     * Returns true when the URL passes the include filter and does not match the bypass filter.
     * For example, if both filters have matchers and both match the URL, `allowed` is true,
     * `bypassed` is true, and the result is false.
     */
    public boolean isUrlAllowed(final String url) {
        try {
            int state = stateCode * (addend + stateCode);

            if( state % modulus != 0 ) {
                stateCode = fixedNinetyNine();
                expectedState = 50;
            }

            try {
                final Config config = configHolder.getConfig();
                // A string that `URL` cannot parse, such as one without a protocol, leads to the
                // warning branch below and returns false.
                final URL uri = new URL(url);
                final UriFilter uriFilter2 = config.getUriFilter2();
                // A missing filter, or one with no matchers, allows every URL.
                final boolean allowed = uriFilter2 != null && uriFilter2.hasMatchers() ? uriFilter2.matches(uri) : true;
                final UriFilter bypassFilter2 = config.getBypassFilter2();
                boolean bypassed = false;

                if (bypassFilter2 != null) {
                    int bypassState = fixedNinetyNine() * (constantOne() + fixedNinetyNine());
                    if( bypassState % modulus != 0 ) {
                        stateCode = fixedNinetyNine();
                        expectedState = 52;
                    }

                    // A bypass filter with no matchers bypasses nothing.
                    if (bypassFilter2.hasMatchers()) {
                        bypassed = bypassFilter2.matches(uri);
                    }
                }

                return allowed && !bypassed;
            } catch (final MalformedURLException e) {
                // The warning's title and message are looked up by name at runtime before being
                // logged.
                String methodName = StringDecoder.decodeWide(key, (char) 244, (char) 220, (char) 2);
                Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class, char.class);
                String title = null;

                try {
                    title = (String) method.invoke(null, key, (char) 79, (char) 215, (char) 0);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }

                {
                    String formatMethodName = StringDecoder.decodeWide(key, (char) 169, (char) 164, (char) 0);
                    Method formatMethod = StringCatalog.class.getMethod(formatMethodName, String.class, char.class, char.class);
                    String formatted = null;

                    try {
                        formatted = (String) formatMethod.invoke(null, key, (char) 218, (char) 5);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }

                    EventTracker.logWarning(title, formatted);
                }

                // Unparseable URLs are treated as not allowed, so `addPayloadHeaders` skips them.
                return false;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the shared store itself, so changes made by callers are seen by the handler tasks.
     */
    public KernelPayloadStore getPayloadStore() {
        if( ((stateCode + addend) * stateCode % modulus) != expectedState ) {
            stateCode = fixedNinetyNine();
            expectedState = 79;
        }

        return payloadStore;
    }

    /**
     * Builds one header from the config prefix plus a suffix looked up at runtime, with the value
     * computed by a `HeaderBuilder` method. Any failure is logged as a warning and no header is
     * added.
     */
    public void addNativeSignalHeader(final AGRequest agRequest) {
        try {
            try {
                // Holding the read lock keeps `refreshConfig` from swapping the fetcher or update
                // time while the header is built.
                readLock.lock();
                final Config config = configHolder.getConfig();
                int state = stateCode * (addend + stateCode);

                if( state % modulus != 0 ) {
                    stateCode = fixedNinetyNine();
                    expectedState = fixedNinetyNine();
                }

                // Copied once, so the builder sees the same timestamp for the whole call.
                final long updateTime = lastUpdateTime;
                final int payloadMode = settingsSource.getPayloadMode();

                // The header value comes from a builder method resolved by name at runtime
                String builderMethodName = StringDecoder.decodeWide(key, (char) 99, (char) 33, (char) 3);
                // The lookup must match this exact parameter list, in this order, or `getMethod`
                // throws and the warning path runs.
                Method builderMethod = HeaderBuilder.class.getMethod(builderMethodName, Context.class, Config.class,
                        KernelPayloadStore.class, long.class, AGRequest.class, int.class);
                String signalHeader = null;

                try {
                    // Null receiver, because the target is a static method.
                    signalHeader = (String) builderMethod.invoke(null, context, config, payloadStore, updateTime, agRequest, payloadMode);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }

                // The prefix is read from a fresh `getConfig` call, separate from the config
                // passed to the builder above.
                final StringBuilder headerName = new StringBuilder().append(configHolder.getConfig().getNativeSignalHeaderPrefix());
                String methodName = StringDecoder.decodeWide(key, (char) 244, (char) 122, (char) 1);
                Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class);
                String title = null;

                try {
                    title = (String) method.invoke(null, key, (char) 66, (char) 5);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }

                // Added only after both the value and the name suffix resolve, so a partial header
                // is never added.
                agRequest.addHeader(headerName.append(title).toString(), signalHeader);

                return;
            } catch (final Throwable e) {

                // The loop runs once: the `break` after logging exits it.
                while (true) {
                    {
                        String methodName = StringDecoder.decodeWide(key, (char) 31, (char) 246, (char) 3);
                        Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class);
                        String title = null;

                        try {
                            title = (String) method.invoke(null, key, (char) 33, (char) 0);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getCause();
                        }

                        if( ((stateCode + addend) * stateCode % modulus) != expectedState ) {
                            stateCode = 42;
                            expectedState = fixedNinetyNine();
                        }

                        {
                            String formatMethodName = StringDecoder.decodeWide(key, (char) 143, (char) 40, (char) 2);
                            Method formatMethod = StringCatalog.class.getMethod(formatMethodName, String.class, char.class, char.class);
                            String formatted = null;

                            try {
                                formatted = (String) formatMethod.invoke(null, key, (char) 149, (char) 2);
                            } catch (InvocationTargetException invocationError) {
                                throw invocationError.getCause();
                            }

                            EventTracker.logWarning(title, formatted);
                            break;
                        }

                    }

                }
            } finally {
                // Releases the read lock on both the success and the logged-failure paths.
                readLock.unlock();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Queues a save of the payload store on the handler thread and returns without waiting; the
     * save result is not reported back.
     */
    public void scheduleRetry() {
        try {
            if( ((stateCode + addend) * stateCode % modulus) != expectedState ) {
                stateCode = fixedNinetyNine();
                expectedState = fixedNinetyNine();
            }
            handler.post(new Runnable() {
                public static int stateInit = 1;
                public static int stateStart = 2;
                public static int stateDefault = 8;
                public static int residue;

                public static int fixedThirtyTwo() {
                    return 32;
                }

               @Override
                public void run() {
                    try {
                        int i = 5;

                        if( ((stateDefault + stateInit) * stateDefault % stateStart) != residue ) {
                            stateDefault = fixedThirtyTwo();
                            residue = fixedThirtyTwo();
                        }
                        try {
                            // A false result counts as completed here; only a thrown failure
                            // reaches the warning branch.
                            persistPayload();
                        } catch (final Throwable e) {
                            // Logs the failure as a warning and returns, so the task ends without
                            // rethrowing it.
                            String methodName = StringDecoder.decode(key, (char) 133, (char) 1);
                            Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class);
                            String title = null;

                            try {
                                title = (String) method.invoke(null, key, (char) 18, (char) 3);
                            } catch (InvocationTargetException invocationError) {
                                throw invocationError.getCause();
                            }

                            {
                                String formatMethodName = StringDecoder.decode(key, (char) 177, (char) 3);
                                Method formatMethod = StringCatalog.class.getMethod(formatMethodName, String.class, char.class, char.class);
                                String formatted = null;

                                try {
                                    formatted = (String) formatMethod.invoke(null, key, (char) 103, (char) 2);
                                } catch (InvocationTargetException invocationError) {
                                    throw invocationError.getCause();
                                }

                                EventTracker.logWarning(title, formatted);
                            }
                            return;
                        }
                        // `new int[-1]` throws `NegativeArraySizeException` on the first pass, and
                        // the division by zero below throws `ArithmeticException`, which is
                        // ignored, so the task then ends.
                        try {
                            while (true) {
                                int[] integers = new int[-1];
                            }
                        } catch (Exception e) {
                            try {
                                while (true) {
                                    i /= 0;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }

                }
            });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Saves the min and max payloads together as one `KernelPayloadInstance` under the payload
     * descriptor, which the constructor's restore task reads back.
     */
    public boolean persistPayload() {
        try {
            final boolean persisted;

            // Skips the write when the store is already marked persisted or both maps are null;
            // that case returns true with no I/O.
            if (!payloadStore.isPayloadPersisted() && (payloadStore.getMinPayload() != null || payloadStore.getMaxPayload() != null)) {
                persisted = persistence.persistData(persistence.getPayloadFD(), new KernelPayloadInstance(payloadStore.getMinPayload(), payloadStore.getMaxPayload()));

                // A failed write is logged as an event, not thrown, and the flag is still set to
                // false below, so a later call will try again.
                if (!persisted) {

                    String methodName = StringDecoder.decode(key, (char) 218, (char) 5);
                    Method method = StringCatalog.class.getMethod(methodName, String.class, char.class, char.class, char.class);
                    String title = null;

                    try {
                        title = (String) method.invoke(null, key, (char) 31, (char) 246, (char) 3);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }

                    {
                        String formatMethodName = StringDecoder.decodeWide(key, (char) 79, (char) 215, (char) 0);
                        Method formatMethod = StringCatalog.class.getMethod(formatMethodName, String.class, char.class, char.class, char.class);
                        String formatted = null;

                        try {
                            formatted = (String) formatMethod.invoke(null, key, (char) 143, (char) 40, (char) 2);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getCause();
                        }

                        EventTracker.logEvent(title, formatted);
                    }

                }

                // The flag records the outcome, so a successful write is not repeated until
                // something else clears it.
                payloadStore.setPayloadPersisted(persisted);
                return persisted;
            } else {
                if( ((stateCode + addend) * stateCode % modulus) != expectedState ) {
                    if( ((stateCode + addend) * stateCode % refreshModulus()) != expectedState ) {
                        stateCode = 81;
                        expectedState = fixedNinetyNine();
                    }
                    stateCode = 43;
                    expectedState = 58;
                }
            }

            // Reached only through the skip branch; nothing needed saving.
            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

   /**
    * Starts initialization on the current fetcher under the read lock, so a concurrent
    * `refreshConfig` cannot release it mid-call. The caller gets the future without waiting for
    * it.
    */
   public Future<ConfigFetcher.FetchResult> requestConfigFuture() {
        final Future<ConfigFetcher.FetchResult> future;
        try {
            readLock.lock();
            future = configFetcher.initialize();
        } catch (final Throwable e) {
            // Unlocks before rethrowing if `initialize` fails; the normal path unlocks further
            // down.
            readLock.unlock();
            throw e;
        }

        if( ((stateCode + addend) * stateCode % modulus) != expectedState ) {
            stateCode = 25;
            expectedState = fixedNinetyNine();
        }

        readLock.unlock();

        // The first division by zero throws `ArithmeticException`, so the future is returned from
        // the catch block.
        int i = 0;
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            return future;
        }
    }

    /**
     * The cast to a type parameter is unchecked and erased at runtime, so `t` is thrown unchanged
     * and checked exceptions pass through without a `throws` clause. The declared return type lets
     * callers write `throw sneakyThrow(e)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t ) throws T { throw (T) t; }
}
