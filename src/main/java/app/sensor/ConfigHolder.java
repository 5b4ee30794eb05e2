/*
 * Holds the Config that ConfigFetcher checks from its own executor thread.
 */
package app.sensor;

import com.apiguard3.domain.Config;

/** The configuration in force. */
public class ConfigHolder {
    /**
     * Volatile, so reads from other threads see the stored reference.
     */
    private volatile Config config;

    public ConfigHolder(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }
}
