/*
 * Shows CustomDialog types on a Robolectric activity and checks their texts, buttons,
 * cancelability and click handling. The mandatory store-update dialog is checked on mobile data,
 * where it offers a link to Wi-Fi settings, and on Wi-Fi, where that link is hidden. The share
 * dialog is checked for its two-button layout and for passing clicks to the given listener.
 */
package com.torbetia.moneytransferr3app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app's alert dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * Each test instance gets a fresh activity; dialogs and started activities are read through
     * its shadow.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(Dialog dialog, int id) {
        // Throws if the id is not found or the view is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected network of the given type as active, which the test shows decides the
        // store-update dialog's message.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Dialog show(int type, View.OnClickListener listener) {
        CustomDialog dialog = new CustomDialog(screen);
        dialog.setOnClickListener(listener);
        dialog.createDialog(type);
        dialog.showDialog();
        assertTrue(dialog.isShowing());
        // Returns the dialog Robolectric last saw shown, which is used to look up views by id.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mandatoryUpdateOnMobileDataOffersWifiSettings() {
        network(ConnectivityManager.TYPE_MOBILE);
        Dialog dialog = show(CustomDialog.TYPE_STORE_UPDATE_MANDATORY, null);

        assertEquals(screen.getString(R.string.dialog_store_update_title), text(dialog, R.id.dialog_alert_title));
        assertEquals(screen.getString(R.string.dialog_store_update_message_wifi), text(dialog, R.id.dialog_alert_message));
        // The mandatory update dialog is not cancelable.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.textViewWifiSettings).performClick();
        // Clicking the link opens the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        network(ConnectivityManager.TYPE_WIFI);
        // A second dialog is shown after switching to Wi-Fi, and getLatestDialog now returns this
        // new one.
        dialog = show(CustomDialog.TYPE_STORE_UPDATE_MANDATORY, null);
        assertEquals(screen.getString(R.string.dialog_store_update_message), text(dialog, R.id.dialog_alert_message));
        assertEquals(View.GONE, dialog.findViewById(R.id.textViewWifiSettings).getVisibility());
    }

    @Test
    public void shareDialogHasTwoButtonsAndCanBeCancelled() {
        final List<Integer> clicked = new ArrayList<>();
        Dialog dialog = show(CustomDialog.TYPE_SHARE_LOCATION, v -> clicked.add(v.getId()));

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_two_button).getVisibility());
        // The share type uses the two-button layout and hides the one-button layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_one_button).getVisibility());
        assertEquals(screen.getString(R.string.dialog_share_sms), text(dialog, R.id.dialog_button_left));
        assertEquals(screen.getString(R.string.dialog_share_email), text(dialog, R.id.dialog_button_right));
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.dialog_button_right).performClick();
        dialog.findViewById(R.id.dialog_button_left).performClick();
        // Clicks reach the listener in the order they were made, each identified by its button's
        // id.
        assertEquals(List.of(R.id.dialog_button_right, R.id.dialog_button_left), clicked);
    }
}
