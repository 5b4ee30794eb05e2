/*
 * Watches connectivity broadcasts and puts up a lost-connection dialog when the device reports no
 * usable network. onReceive and the dialog's click handler share two flags: one says whether a
 * dialog is up, and the other holds the network state from the latest broadcast. Tapping the
 * dialog while that state is still offline opens a new alert before closing the current one, so
 * the alert keeps returning until a broadcast reports a network.
 */
package com.torbetia.moneytransferr3app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.torbetia.moneytransferr3app.util.CustomDialog;

/** This class is for showing alert when network fails. */
public class WUNetworkReceiver extends BroadcastReceiver {

    /**
     * Replaced on every broadcast, so each new dialog uses the context from the latest one.
     */
    private Context mContext;
    private boolean isShowingDialog = false;
    private boolean isNetworkAvailable = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info or an unavailable network shows the alert only when no alert is
        // showing.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // check if there is any network connectivity
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            isNetworkAvailable = false;
            if (!isShowingDialog)
                showLostConnectionAlert();
        } else {
            isNetworkAvailable = true;
        }
    }

    private void showLostConnectionAlert() {
        final CustomDialog alertDialog = new CustomDialog(mContext);
        alertDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShowingDialog = false;
                if (!isNetworkAvailable)
                    showLostConnectionAlert();
                alertDialog.dismissDialog();
            }
        });
        alertDialog.createDialog(0);
        alertDialog.showDialog();
        isShowingDialog = true;
    }
}
