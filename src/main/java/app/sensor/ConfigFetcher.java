package app.sensor;

import android.content.Context;

import com.apiguard3.domain.KernelPayloadStore;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Takes up the holder's configuration on its own thread. The APIGuard service that serves
 * configurations is not rebuilt, so the fetch succeeds when the holder has one.
 */
public class ConfigFetcher {
    private final ConfigHolder configHolder;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ConfigFetcher(Context context, KernelPayloadStore payloadStore, ConfigHolder configHolder) {
        this.configHolder = configHolder;
    }

    public Future<FetchResult> initialize() {
        return executor.submit(new Callable<FetchResult>() {
            @Override
            public FetchResult call() {
                return new FetchResult(configHolder.getConfig() != null);
            }
        });
    }

    public void release() {
        executor.shutdown();
    }

    public static class FetchResult {
        public final boolean succeeded;

        public FetchResult(boolean succeeded) {
            this.succeeded = succeeded;
        }
    }
}
