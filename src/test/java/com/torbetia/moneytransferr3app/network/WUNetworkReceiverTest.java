/*
 * Checks WUNetworkReceiver's offline alert. onReceive is called directly with a connectivity
 * intent while the shadowed ConnectivityManager reports no active network, and an alert appears.
 * Pressing its button while still offline replaces the alert with a new dialog. Once a connected
 * network is reported and delivered, the button closes the dialog and no new one appears.
 */
package com.torbetia.moneytransferr3app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity receiver the map screens register. */
@RunWith(RobolectricTestRunner.class)
public class WUNetworkReceiverTest {

    @Test
    public void lostConnectionShowsTheAlertUntilTheNetworkIsBack() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // delivered as Android delivers it to a receiver a screen registered: with that screen as context
        WUNetworkReceiver receiver = new WUNetworkReceiver();

        // A null active network is how the shadow reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        receiver.onReceive(screen, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.dialog_no_connectivity_title),
                ((TextView) alert.findViewById(R.id.dialog_alert_title)).getText().toString());

        // still offline: OK brings the alert back
        alert.findViewById(R.id.dialog_button).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The alert is not reopened but replaced: a different Dialog object shows while the first
        // one is closed.
        assertNotSame(alert, again);
        assertFalse(alert.isShowing());
        assertTrue(again.isShowing());

        // back online: OK closes it for good
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Delivering the intent again after a connected Wi-Fi network is reported puts the
        // receiver back online before the button is pressed.
        receiver.onReceive(screen, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        again.findViewById(R.id.dialog_button).performClick();
        assertFalse(again.isShowing());
        // The latest dialog is still the one just closed, so no further alert was created.
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
