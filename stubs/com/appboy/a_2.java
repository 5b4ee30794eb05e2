// Stand-in for Appboy/Braze's main class (outside SDK, obfuscated name a_2): keeps the user, events and session state in memory, sends nothing.
package com.appboy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class a_2 {

    private static Instance instance;
    private static com.appboy.a.a_2 configuration;

    /** Configures the SDK before its first use. */
    public static boolean a(Context context, com.appboy.a.a_2 config) {
        configuration = config;
        return true;
    }

    /** The SDK instance. */
    public static synchronized Instance a(Context context) {
        if (instance == null) {
            instance = new Instance();
        }
        return instance;
    }

    /** Wipes the SDK's data: the next instance starts with a new default user. */
    public static synchronized void b(Context context) {
        instance = null;
    }

    /**
     * The instance: a class of its own so that the static a(Context) above stays callable with an
     * Activity beside the instance method a(Activity) that opens a session.
     */
    public static class Instance {
        private final String deviceId = UUID.randomUUID().toString();
        private final k user = new k("defaultUser" + deviceId);
        private final List<String> events = new ArrayList<String>();
        private Activity sessionActivity;

        public k f() {
            return user;
        }

        /** Changes the user. */
        public void c(String userId) {
            user.id = userId;
        }

        public String j() {
            return deviceId;
        }

        /** Opens a session. */
        public boolean a(Activity activity) {
            sessionActivity = activity;
            return true;
        }

        /** Closes the session. */
        public boolean b(Activity activity) {
            boolean open = sessionActivity == activity;
            sessionActivity = null;
            return open;
        }

        /** Logs a custom event. */
        public void a(String event) {
            events.add(event);
        }

        public void a(String event, com.appboy.e.b.a_2 properties) {
            events.add(event);
        }

        /** Unviewed content cards (none: no cards arrive). */
        public int i() {
            return 0;
        }

        /** Content cards (none). */
        public int h() {
            return 0;
        }
    }
}
