// Stand-in for Appboy/Braze's StringUtils (outside SDK).
package com.appboy.support;

public class StringUtils {

    /** Whether the text is null or blank. */
    public static boolean isNullOrBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
