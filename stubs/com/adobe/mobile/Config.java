// Stand-in for Adobe Mobile's Config, its lifecycle configuration (analytics SDK, not served by a registry): collects nothing.
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public final class Config {

    private Config() {
    }

    public static void setContext(Context context) {
    }

    /** Starts lifecycle collection for the screen shown. */
    public static void collectLifecycleData(Activity activity) {
    }

    /** Starts lifecycle collection with extra context data. */
    public static void collectLifecycleData(Activity activity, Map<String, Object> data) {
    }

    public static void setDebugLogging(Boolean debugLogging) {
    }

    /** The user identifier set by the app: none. */
    public static String getUserIdentifier() {
        return null;
    }

    public static void pauseCollectingLifecycleData() {
    }
}
