// Stand-in for Adobe Mobile's analytics class (obfuscated name c_2; analytics SDK, not served by a registry): sends nothing.
package com.adobe.mobile;

import java.util.Map;

public final class c_2 {

    private c_2() {
    }

    /** Tracks a screen state with its context data. */
    public static void a(String state, Map<String, Object> data) {
    }

    /** The analytics tracking identifier: none, as nothing is sent. */
    public static String a() {
        return null;
    }

    /** Tracks an action with its context data. */
    public static void b(String action, Map<String, Object> data) {
    }
}
