// Stand-in for Appboy/Braze's string helpers (outside SDK, obfuscated name j).
package com.appboy.f;

public class j {

    /** Whether the text is null or blank. */
    public static boolean c(String text) {
        return text == null || text.trim().length() == 0;
    }
}
