// Stand-in for Adobe Mobile's Visitor, its visitor ID service (analytics SDK, not served by a registry).
package com.adobe.mobile;

public final class Visitor {

    private Visitor() {
    }

    /** The marketing cloud visitor id: none, as nothing is sent. */
    public static String getMarketingCloudId() {
        return null;
    }
}
