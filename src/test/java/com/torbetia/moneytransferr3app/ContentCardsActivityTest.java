/*
 * With notifications switched off in the shadow NotificationManager, ContentCardsActivity shows
 * the content cards fragment and a bar asking to turn on push. The right button opens the app's
 * notification settings and the left one hides the bar. A pause and resume with notifications on
 * keeps the bar hidden, and the back header finishes with RESULT_CANCELED. Each step builds on the
 * state the one before left, so the order of the checks matters.
 */
package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.appboy.ui.AppboyContentCardsFragment;
import com.torbetia.moneytransferr3app.au.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContentCardsActivityTest {

    @Test
    public void showsCardsAndAsksForPushWhenNotificationsAreOff() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before the activity is built, so the bar is visible after setup.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<ContentCardsActivity> controller = Robolectric.buildActivity(ContentCardsActivity.class).setup();
        ContentCardsActivity activity = controller.get();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ContentCard") instanceof AppboyContentCardsFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enable_push_bar).getVisibility());

        activity.findViewById(R.id.pn_button_right).performClick();
        // The click starts the system settings screen instead of changing anything in place, and
        // the intent names this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        activity.findViewById(R.id.pn_button_left).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.enable_push_bar).getVisibility());

        shadowOf(notifications).setNotificationsEnabled(true);
        // A pause and resume after notifications are enabled must not bring the bar back.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.enable_push_bar).getVisibility());

        activity.findViewById(R.id.header_back).performClick();
        assertTrue(activity.isFinishing());
        // Back finishes with RESULT_CANCELED, the same code an activity has when no result is set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
