// Stand-in for Adobe Mobile's Analytics (analytics SDK, not served by a registry): sends nothing.
package com.adobe.mobile;

import java.util.Map;

public final class Analytics {

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> data) {
    }

    /** The analytics tracking identifier: none, as nothing is sent. */
    public static String getTrackingIdentifier() {
        return null;
    }

    public static void trackAction(String action, Map<String, Object> data) {
    }
}
