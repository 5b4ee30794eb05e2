// Stand-in for Appboy/Braze's Appboy (outside SDK): keeps the user, events and session state in memory, sends nothing.
package com.appboy;

import android.app.Activity;
import android.content.Context;

import com.appboy.configuration.AppboyConfig;
import com.appboy.models.outgoing.AppboyProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Appboy {

    private static Appboy instance;
    private static AppboyConfig configuration;

    private final String deviceId = UUID.randomUUID().toString();
    private final AppboyUser user = new AppboyUser("defaultUser" + deviceId);
    private final List<String> events = new ArrayList<String>();
    private Activity sessionActivity;

    /** Configures the SDK before its first use. */
    public static boolean configure(Context context, AppboyConfig config) {
        configuration = config;
        return true;
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    /** Wipes the SDK's data: the next instance starts with a new default user. */
    public static synchronized void wipeData(Context context) {
        instance = null;
    }

    public AppboyUser getCurrentUser() {
        return user;
    }

    public void changeUser(String userId) {
        user.id = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean openSession(Activity activity) {
        sessionActivity = activity;
        return true;
    }

    public boolean closeSession(Activity activity) {
        boolean open = sessionActivity == activity;
        sessionActivity = null;
        return open;
    }

    public void logCustomEvent(String event) {
        events.add(event);
    }

    public void logCustomEvent(String event, AppboyProperties properties) {
        events.add(event);
    }

    /** Unviewed content cards (none: no cards arrive). */
    public int getContentCardUnviewedCount() {
        return 0;
    }

    /** Content cards (none). */
    public int getContentCardCount() {
        return 0;
    }
}
