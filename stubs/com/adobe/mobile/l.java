// Stand-in for Adobe Mobile's lifecycle configuration class (obfuscated name l; analytics SDK, not served by a registry): collects nothing.
package com.adobe.mobile;

import android.content.Context;

import java.util.Map;

public final class l {

    private l() {
    }

    /** Starts lifecycle collection for the screen shown. */
    public static void a(Context context) {
    }

    /** Starts lifecycle collection with extra context data. */
    public static void a(Context context, Map<String, Object> data) {
    }

    /** Turns debug logging on or off. */
    public static void a(Boolean debugLogging) {
    }

    /** The user identifier set by the app: none. */
    public static String a() {
        return null;
    }

    /** Pauses lifecycle collection. */
    public static void b() {
    }
}
