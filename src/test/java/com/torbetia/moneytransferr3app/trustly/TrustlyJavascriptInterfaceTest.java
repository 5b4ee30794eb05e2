/*
 * Checks that TrustlyJavascriptInterface.openURLScheme starts a view intent for the URL only once
 * the named package is installed and can handle it. Before that it returns false and starts
 * nothing.
 */
package com.torbetia.moneytransferr3app.trustly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrustlyJavascriptInterfaceTest {

    @Test
    public void opensTheBankAppOnlyWhenInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrustlyJavascriptInterface bridge = new TrustlyJavascriptInterface(activity);

        // With no such package installed, the call returns false and starts no activity.
        assertFalse(bridge.openURLScheme("com.bank.example", "bankexample://pay?id=1"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo bank = new PackageInfo();
        bank.packageName = "com.bank.example";
        shadowOf(activity.getPackageManager()).installPackage(bank);
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("bankexample://pay?id=1")).setPackage("com.bank.example");
        // Installing the package and registering a ResolveInfo for the exact package-scoped VIEW
        // intent lets the package manager resolve it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new android.content.pm.ResolveInfo());

        assertTrue(bridge.openURLScheme("com.bank.example", "bankexample://pay?id=1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent targets the bank package directly and carries the URL unchanged as
        // its data.
        assertEquals("com.bank.example", started.getPackage());
        assertEquals("bankexample://pay?id=1", started.getDataString());
    }
}
