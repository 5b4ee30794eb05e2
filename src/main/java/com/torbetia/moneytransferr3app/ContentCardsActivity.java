/*
 * Shows content cards in a fragment under a header, with a bar asking the user to turn on push
 * notifications. onCreate adds the cards fragment only on a fresh start and routes three buttons
 * to the single onClick handler. onResume checks the notification setting every time the screen
 * returns, so the bar shows again after the user comes back from system settings with
 * notifications still off.
 */
package com.torbetia.moneytransferr3app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.appboy.ui.AppboyContentCardsFragment;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.util.AndroidUtil;

public class ContentCardsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content_cards);

        // Adds ContentCardsFragment if it's not already added.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragmentContainerLayout, new AppboyContentCardsFragment(), "ContentCard");
            fragmentTransaction.commit();
        }
        findViewById(R.id.pn_button_left).setOnClickListener(this);
        findViewById(R.id.pn_button_right).setOnClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pn_button_left :
                // The bar stays hidden only until the next onResume, which shows it again if
                // notifications are still off.
                findViewById(R.id.enable_push_bar).setVisibility(View.GONE);
                    break;

            case R.id.pn_button_right :
                AndroidUtil.gotoAppNotificationsSettings(ContentCardsActivity.this);
                break;
            case R.id.header_back:
                // The caller gets a canceled result with no data when the user leaves through the
                // header back button.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPNBar();
    }

    private void showPNBar() {

        // On KitKat and older the check is skipped and this stays true, so the bar never shows
        // there.
        boolean notificationsEnabled = true;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ) {
            notificationsEnabled = NotificationManagerCompat.from(ContentCardsActivity.this).areNotificationsEnabled();
        }
        findViewById(R.id.enable_push_bar).setVisibility(notificationsEnabled ? View.GONE : View.VISIBLE);
    }
}
