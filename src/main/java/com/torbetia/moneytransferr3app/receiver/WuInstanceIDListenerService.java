/*
 * When Firebase issues a new instance ID token, reads the current token, logs it at debug level
 * and hands it to Core.registerDeviceToken with this service as the context.
 */
package com.torbetia.moneytransferr3app.receiver;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.helpshift.Core;
import com.torbetia.moneytransferr3app.util.Log;

public class WuInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        Core.registerDeviceToken(this, token);
    }

}
