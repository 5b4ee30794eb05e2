// Stand-in for iovation's FraudForce manager (outside fraud SDK, obfuscated name b_2): the blackbox holds the subscriber key and the time, no device data.
package com.iovation.mobile.android;

import android.content.Context;
import android.util.Base64;

public class b_2 {

    private static final b_2 instance = new b_2();
    private a_2 config;

    public static b_2 a() {
        return instance;
    }

    public void a(a_2 config, Context context) {
        this.config = config;
    }

    /** The blackbox string sent with requests. */
    public String a(Context context) {
        String data = (config == null ? "" : config.subscriberKey) + ":" + System.currentTimeMillis();
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }
}
