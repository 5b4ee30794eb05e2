// Stand-in for Helpshift's Support (outside support-chat SDK): the FAQ and chat screens are not rebuilt.
package com.helpshift.support;

import android.app.Activity;

import com.helpshift.Core;

import java.util.Map;

public class Support implements Core.ApiProvider {

    private static final Support instance = new Support();
    private static String language;

    /** Contact-us choices. */
    public static class EnableContactUs {
        public static final Integer ALWAYS = 0;
        public static final Integer NEVER = 1;
        public static final Integer AFTER_VIEWING_FAQS = 2;
    }

    public static Support getInstance() {
        return instance;
    }

    public static void setSDKLanguage(String locale) {
        language = locale;
    }

    /**
     * Empty, as is showConversation: Helpshift's SDK opens its FAQ and chat screens, but this stub
     * shows nothing.
     */
    public static void showFAQs(Activity activity, Map<String, Object> config) {
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
    }
}
