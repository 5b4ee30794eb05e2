// Stand-in for iovation's FraudForceManager (outside fraud SDK): the blackbox holds the subscriber key and the time, no device data.
package com.iovation.mobile.android;

import android.content.Context;
import android.util.Base64;

public class FraudForceManager {

    private static final FraudForceManager instance = new FraudForceManager();
    private FraudForceConfiguration config;

    public static FraudForceManager getInstance() {
        return instance;
    }

    public void initialize(FraudForceConfiguration config, Context context) {
        this.config = config;
    }

    /** The blackbox string sent with requests. */
    public String getBlackbox(Context context) {
        String data = (config == null ? "" : config.subscriberKey) + ":" + System.currentTimeMillis();
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }
}
