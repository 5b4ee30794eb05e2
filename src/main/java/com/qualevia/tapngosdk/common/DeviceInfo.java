/*
 * Supplies the fixed SDK version, the Android release string and a two-value language code, which
 * the request code sends with each payment.
 */
package com.qualevia.tapngosdk.common;

import android.os.Build;

import java.util.Locale;

public class DeviceInfo {

    public static String getSdkVersion() {
        return "1.0.0";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * SDK language in use.
     * @return "zh" for Chinese, otherwise "en".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String lanageStr = locale.getLanguage();

        String returnValue;
        // Every Chinese locale, for example zh_TW or zh_CN, reports "zh" from getLanguage and maps
        // to "zh". Every other language falls back to "en".
        if (lanageStr.startsWith("zh")) {
            returnValue = "zh";
        } else {
            returnValue = "en";
        }

        return returnValue;
    }
}
