// Stand-in for Appboy/Braze's AppboyLogger (outside SDK): writes to the Android log.
package com.appboy.support;

public class AppboyLogger {

    /** The log tag for a class. */
    public static String getAppboyLogTag(Class<?> type) {
        return "Appboy " + type.getName();
    }

    public static int d(String tag, String message) {
        return android.util.Log.d(tag, message);
    }
}
