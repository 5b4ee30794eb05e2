// Stand-in for Helpshift's Support (outside support-chat SDK, obfuscated name o): the FAQ and chat screens are not rebuilt.
package com.helpshift.support;

import android.app.Activity;

import java.util.Map;

public class o {

    private static final o instance = new o();
    private static String language;

    /** Contact-us choices. */
    public static class a_2 {
        public static final Integer a = 0;
        public static final Integer b = 1;
        public static final Integer c = 2;
    }

    public static o b() {
        return instance;
    }

    /** Sets the SDK language. */
    public static void a(String locale) {
        language = locale;
    }

    /** Shows the FAQs. */
    public static void b(Activity activity, Map<String, Object> config) {
    }

    /** Shows the conversation. */
    public static void a(Activity activity, Map<String, Object> config) {
    }
}
