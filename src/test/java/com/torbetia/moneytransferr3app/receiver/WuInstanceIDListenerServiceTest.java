/*
 * Checks that the app's manifest sends the Firebase instance-ID event intent to
 * WuInstanceIDListenerService. It also checks that starting the service with that intent stores
 * the current Firebase token in the Core class's static deviceToken field.
 */
package com.torbetia.moneytransferr3app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WuInstanceIDListenerServiceTest {

    @Test
    public void refreshedTokenIsRegisteredForPush() {
        Context context = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        // The lookup is scoped to the app's own package, so a match proves the manifest declares
        // the service for this action. When nothing matches, declared is null and the next line
        // throws.
        ResolveInfo declared = context.getPackageManager().resolveService(event, 0);
        assertEquals(WuInstanceIDListenerService.class.getName(), declared.serviceInfo.name);

        // Runs the service's create and start steps with the same intent, using flags 0 and start
        // id 1.
        Robolectric.buildService(WuInstanceIDListenerService.class, event).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, ReflectionHelpers.getStaticField(com.helpshift.Core.class, "deviceToken"));
    }
}
