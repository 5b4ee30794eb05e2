package com.qualevia.tapngosdk.util;

import android.util.Log;

/**
 * Debug log of the SDK.
 */
public class Logger {

    public static void log(String message) {
        Log.d("TapNGoSDK", message);
    }
}
