// Stand-in for Helpshift's Core (outside support-chat SDK, obfuscated name a_2): records its set-up, talks to no server.
package com.helpshift;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class a_2 {

    private static Object provider;
    private static String deviceToken;

    /** Chooses the support provider. */
    public static void a(Object apiProvider) {
        provider = apiProvider;
    }

    /** Installs the SDK for the app's key, domain and id. */
    public static void a(Application application, String apiKey, String domain, String appId, Map<String, Object> config) {
    }

    /** Registers the push token. */
    public static void a(Context context, String token) {
        deviceToken = token;
    }
}
