/*
 * Builds one alert dialog per instance from an integer type code, choosing a layout, texts, one or
 * two buttons and optional settings links, then shows or dismisses it for the hosting activity.
 * The caller sets the click listener first, since createDialog attaches mListener to the buttons
 * while it runs, then calls createDialog and showDialog. Every button of a dialog shares that
 * listener, so it has to tell them apart by view. The context is cast to Activity in showDialog,
 * dismissDialog and the retry link's handler.
 */
package com.torbetia.moneytransferr3app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;

public class CustomDialog {

    /**
     * Type codes 0 to 13 accepted by createDialog; 4, 5, 9 and 13 get the two-button layout and 12
     * a layout of its own, while a value outside 0 to 13 gets the single-button alert with empty
     * texts.
     */
    public static final int TYPE_NETWORK_UNAVAILABLE = 0;
    public static final int TYPE_SERVICE_UNAVAILABLE = 1;
    public static final int TYPE_SESSION_EXPIRED = 2;
    public static final int TYPE_GPS_DISABLED = 3;
    public static final int TYPE_SHARE_LOCATION = 4;
    public static final int TYPE_GET_DIRECTION = 5;
    public static final int TYPE_DOWNLOAD_FAILED = 6;
    public static final int TYPE_DOWNLOAD_FAILED_QUIT = 7;
    public static final int TYPE_STORE_UPDATE_MANDATORY = 8;
    public static final int TYPE_ASSET_UPDATE = 9;
    public static final int TYPE_SERVICE_UNAVAILABLE_RETRY = 10;
    public static final int TYPE_PERMISSION_DENY = 11;
    public static final int TYPE_SERVICE_LOCATIONNOTFOUND = 12;
    public static final int TYPE_SERVICE_GPSDISABLED = 13;

    /**
     * Created anew by each createDialog call and null until the first one.
     */
    private Dialog mDialog;
    private Context mContext;
    private Button mFindLocation;
    private Button mSearch;
    private Button mPayonline;
    private TextView mSearchTitle;
    private TextView mFindLocationTitle;

    View.OnClickListener mListener;

    public CustomDialog(Context context) {
        mContext = context;
    }

    /**
     * Builds a new dialog into mDialog for type. The content view is set ahead of the switch
     * because setTwoButton and every findViewById below need it in place.
     */
    public void createDialog(int type) {
        mDialog = new Dialog(mContext, WUApplication.getInstance(mContext).getDialogStyle());

        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        String title = "";
        String message = "";
        String buttonRText = "";
        String buttonLText = "";
        String button = "";

        if (type == TYPE_SERVICE_LOCATIONNOTFOUND)
            mDialog.setContentView(R.layout.location_notfound_dialog);
        else
            mDialog.setContentView(R.layout.dialog_alert);
        // Copies the current window attributes, then forces full width and content height so the
        // dialog spans the screen horizontally.
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        lParams.copyFrom(window.getAttributes());
        lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lParams);

        // Only fills local strings; type 12 has no case here because its branch below sets its own
        // texts.
        switch (type) {
            // Single-button types fill title, message and button; two-button types fill
            // buttonRText and buttonLText instead and leave button empty.
            case TYPE_NETWORK_UNAVAILABLE:
                title = mContext.getString(R.string.dialog_no_connectivity_title);
                button = mContext.getResources().getString(R.string.dialog_no_connectivity_button);
                message = mContext.getResources().getString(R.string.dialog_no_connectivity_message);
                break;

            case TYPE_SERVICE_UNAVAILABLE:
                title = mContext.getString(R.string.dialog_service_unavailable_title);
                button = mContext.getResources().getString(R.string.dialog_alert_button);
                message = mContext.getResources().getString(R.string.dialog_alert_message);
                break;

            case TYPE_SERVICE_UNAVAILABLE_RETRY:
                title = mContext.getString(R.string.dialog_service_unavailable_title);
                button = mContext.getResources().getString(R.string.dialog_service_unavailable_retry_button);
                message = mContext.getResources().getString(R.string.dialog_service_unavailable_retry_message);
                break;

            case TYPE_SESSION_EXPIRED:
                title = mContext.getString(R.string.dialog_session_expired_title);
                button = mContext.getResources().getString(R.string.dialog_alert_button);
                message = mContext.getResources().getString(R.string.dialog_session_expired_message);
                break;

            case TYPE_GPS_DISABLED:
                title = mContext.getString(R.string.gps_title);
                button = mContext.getResources().getString(R.string.gps_ok);
                message = mContext.getResources().getString(R.string.gps_message);
                break;

            case TYPE_SHARE_LOCATION:
                // setTwoButton swaps the visible button row before any text is set; the two-button
                // texts are applied later to dialog_button_right and dialog_button_left.
                setTwoButton();
                title = mContext.getResources().getString(R.string.dialog_share_title);
                message = mContext.getResources().getString(R.string.dialog_share_msg);
                buttonRText = mContext.getResources().getString(R.string.dialog_share_email);
                buttonLText = mContext.getResources().getString(R.string.dialog_share_sms);
                break;

            case TYPE_GET_DIRECTION:
                setTwoButton();
                title = mContext.getResources().getString(R.string.get_direction_title);
                message = mContext.getResources().getString(R.string.get_direction_message);
                buttonRText = mContext.getResources().getString(R.string.show_button_text);
                buttonLText = mContext.getResources().getString(R.string.cancel_button_text);
                break;

            case TYPE_DOWNLOAD_FAILED:
                title = mContext.getString(R.string.dialog_download_failed_title);
                button = mContext.getResources().getString(R.string.dialog_download_failed_button);
                message = mContext.getResources().getString(R.string.dialog_download_failed_message);
                break;

            case TYPE_DOWNLOAD_FAILED_QUIT:
                title = mContext.getString(R.string.dialog_download_failed_quit_title);
                button = mContext.getResources().getString(R.string.dialog_download_failed_quit_button);
                message = mContext.getResources().getString(R.string.dialog_download_failed_quit_message);
                break;

            case TYPE_STORE_UPDATE_MANDATORY:
                title = mContext.getString(R.string.dialog_store_update_title);
                button = mContext.getResources().getString(R.string.dialog_store_update_goto_button);
                message = mContext.getResources().getString(R.string.dialog_store_update_message);
                break;

            case TYPE_ASSET_UPDATE:
                setTwoButton();
                title = mContext.getResources().getString(R.string.dialog_asset_update_title);
                message = mContext.getResources().getString(R.string.dialog_asset_update_message);
                buttonRText = mContext.getResources().getString(R.string.dialog_asset_update_goto_button);
                buttonLText = mContext.getResources().getString(R.string.dialog_asset_update_skip_button);
                break;
            case TYPE_SERVICE_GPSDISABLED:
                setTwoButton();
                title = mContext.getResources().getString(R.string.get_gps_title);
                message = mContext.getResources().getString(R.string.get_gps_message);
                buttonRText = mContext.getResources().getString(R.string.allow);
                buttonLText = mContext.getResources().getString(R.string.deny);
                break;
            case TYPE_PERMISSION_DENY:
                title = mContext.getString(R.string.dialog_permission_deny_title);
                button = mContext.getResources().getString(R.string.dialog_alert_button);
                message = mContext.getResources().getString(R.string.dialog_permission_deny_message);
                break;
        }
        // This layout has three buttons, search, pay online and find location, all wired to
        // mListener, and the dialog cannot be dismissed by back or an outside touch.
        if (type == TYPE_SERVICE_LOCATIONNOTFOUND) {
            mSearchTitle = (TextView) mDialog.findViewById(R.id.gps_notfound_search_title);
            mFindLocationTitle = (TextView) mDialog.findViewById(R.id.gps_notfound_findlocation_title);
            mSearchTitle.setText(mContext.getString(R.string.gps_notfound_search_description));
            mFindLocationTitle.setText(mContext.getString(R.string.gps_notfound_findlocation_description));
            mSearch = (Button) mDialog.findViewById(R.id.gpsnotfound_search);
            mPayonline = (Button) mDialog.findViewById(R.id.gpsnotfound_payonline);
            mFindLocation = (Button) mDialog.findViewById(R.id.gpsnotfound_findlocation);
            mSearch.setOnClickListener(mListener);
            mPayonline.setOnClickListener(mListener);
            mFindLocation.setOnClickListener(mListener);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        } else {
            TextView mTitle = (TextView) mDialog.findViewById(R.id.dialog_alert_title);
            TextView mMessage = (TextView) mDialog.findViewById(R.id.dialog_alert_message);
            mTitle.setText(title);
            mMessage.setText(message);
            // These four types match the ones that called setTwoButton in the switch, so the right
            // and left buttons found here are the visible ones.
            if (type == TYPE_GET_DIRECTION || type == TYPE_SHARE_LOCATION || type == TYPE_ASSET_UPDATE || type ==TYPE_SERVICE_GPSDISABLED) {
                final Button mRButton = (Button) mDialog.findViewById(R.id.dialog_button_right);
                final Button mLButton = (Button) mDialog.findViewById(R.id.dialog_button_left);
                mRButton.setText(buttonRText);
                mLButton.setText(buttonLText);
                mRButton.setOnClickListener(mListener);
                mLButton.setOnClickListener(mListener);
            } else {
                // For a type outside 0 to 13 the button text stays empty, but the listener is
                // still attached.
                Button mButton = (Button) mDialog.findViewById(R.id.dialog_button);
                mButton.setText(button);
                mButton.setOnClickListener(mListener);
            }

            // Every type reaching this branch except GPS_DISABLED, SHARE_LOCATION, GET_DIRECTION
            // and SERVICE_GPSDISABLED becomes non-cancelable; those four keep the Dialog's default
            // cancel behaviour.
            if (type != TYPE_GET_DIRECTION && type != TYPE_SHARE_LOCATION && type != TYPE_GPS_DISABLED && type != TYPE_SERVICE_LOCATIONNOTFOUND &&
                    type != TYPE_SERVICE_GPSDISABLED) {
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
            }

            // A mandatory store update on an active non-Wi-Fi network swaps in the Wi-Fi variant
            // of the message and shows the textViewWifiSettings link to the system Wi-Fi settings;
            // with no active network or on Wi-Fi the default message stays and the link is left
            // untouched.
            if (type == TYPE_STORE_UPDATE_MANDATORY) {
                ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                        mMessage.setText(mContext.getResources().getString(R.string.dialog_store_update_message_wifi));
                        TextView mLink = (TextView) mDialog.findViewById(R.id.textViewWifiSettings);
                        mLink.setVisibility(View.VISIBLE);
                        mLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        });
                    }
                }
            }
            // The same textViewWifiSettings view is reused as a link to this app's details screen
            // in system settings, addressed by a "package:" URI built from the package name.
            if (type == TYPE_PERMISSION_DENY) {
                TextView mLink = (TextView) mDialog.findViewById(R.id.textViewWifiSettings);
                mLink.setVisibility(View.VISIBLE);
                mLink.setText(mContext.getResources().getString(R.string.dialog_permission_deny_settings_link));
                mLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        mContext.startActivity(settingsIntent);
                    }
                });
            }
            // Only in non-production settings, the retry dialog gets a link that sets the host
            // name to "PROD" and, when the context is a MainActivity, dismisses this dialog and
            // calls showInitializeDialog then afterCopyingAsset on the UI thread.
            if (type == TYPE_SERVICE_UNAVAILABLE_RETRY && WUApplication.getInstance(mContext).isNonProdSettings()) {
                TextView mLink = (TextView) mDialog.findViewById(R.id.textViewWifiSettings);
                mLink.setVisibility(View.VISIBLE);
                mLink.setText(mContext.getResources().getString(R.string.dialog_service_unavailable_to_prod));
                mLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WUApplication.getInstance(mContext).setHostName("PROD");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For any other Activity the host name still changes, but the
                                // dialog stays open.
                                if (mContext instanceof MainActivity) {
                                    dismissDialog();
                                    ((MainActivity) mContext).showInitializeDialog();
                                    ((MainActivity) mContext).afterCopyingAsset();
                                }
                            }
                        });
                    }
                });
            }

        }
    }

    /**
     * Must be called before createDialog; the listener reaches the buttons only while that method
     * runs.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows only when the Activity is not finishing and the dialog exists and is hidden, so
     * calling it before createDialog or twice does nothing.
     */
    public void showDialog() {
        if (mContext != null && !(((Activity) mContext).isFinishing())) {
            if (mDialog != null && !mDialog.isShowing())
                mDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog of a non-finishing Activity, so repeated calls have no
     * effect.
     */
    public void dismissDialog() {
        if (mContext != null && !(((Activity) mContext).isFinishing())) {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }
    }

    /**
     * Unlike showDialog, this has no null check, so createDialog must run before it.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Called from createDialog after setContentView(dialog_alert), since findViewById needs the
     * content view in place.
     */
    private void setTwoButton() {
        mDialog.findViewById(R.id.layout_two_button).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.layout_one_button).setVisibility(View.GONE);
    }
}
