// Stand-in for Helpshift's Core (outside support-chat SDK): records its set-up, talks to no server.
package com.helpshift;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class Core {

    /** The support provider that Core hands its calls to. */
    public interface ApiProvider {
    }

    private static ApiProvider provider;
    private static String deviceToken;

    public static void init(ApiProvider apiProvider) {
        provider = apiProvider;
    }

    /** Installs the SDK for the app's key, domain and id. */
    public static void install(Application application, String apiKey, String domain, String appId, Map<String, Object> config) {
    }

    public static void registerDeviceToken(Context context, String token) {
        deviceToken = token;
    }
}
