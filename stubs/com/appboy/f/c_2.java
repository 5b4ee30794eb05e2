// Stand-in for Appboy/Braze's logger (outside SDK, obfuscated name c_2): writes to the Android log.
package com.appboy.f;

public class c_2 {

    /** The log tag for a class. */
    public static String a(Class<?> type) {
        return "Appboy " + type.getName();
    }

    public static int b(String tag, String message) {
        return android.util.Log.i(tag, message);
    }
}
