// Stand-in for Kochava's Tracker (outside attribution SDK): keeps the configuration, sends no event.
package com.kochava.base;

import android.content.Context;

public class Tracker {

    private static Configuration configuration;

    public static class Configuration {
        final Context context;
        String appGuid;
        AttributionUpdateListener listener;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public static void configure(Configuration config) {
        configuration = config;
    }

    /**
     * Empty body: Kochava's Tracker sends the event, but this stub drops it.
     */
    public static void sendEvent(String name, String data) {
    }
}
