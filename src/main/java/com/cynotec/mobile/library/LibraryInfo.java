package com.cynotec.mobile.library;

/**
 * Retrieves human-readable information about the Mobile Library's
 * current version.
 */
public final class LibraryInfo {
    protected static String libraryName = "MobileLibrary";
    protected static String libraryVersion = "2.1.7";

    /**
     * Provides a unified string to append to the default user agent when
     * building {@link android.webkit.WebSettings} inside {@link PaymentWebView}.
     *
     * @return Complete user agent string including library name and version number
     */
    public static String getUserAgent() {
        return libraryName + "/" + libraryVersion;
    }
}
