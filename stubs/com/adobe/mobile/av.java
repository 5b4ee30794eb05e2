// Stand-in for Adobe Mobile's visitor ID service (analytics SDK, obfuscated name av; not served by a registry).
package com.adobe.mobile;

public final class av {

    private av() {
    }

    /** The marketing cloud visitor id: none, as nothing is sent. */
    public static String a() {
        return null;
    }
}
