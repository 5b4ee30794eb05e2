/*
 * Builds one of six preset, non-cancelable AlertDialog.Builder setups picked by a DialogType, and
 * wires the caller's listeners to its buttons. Nothing is kept between calls: each call makes a
 * fresh builder from the given Activity, and the caller finishes it, for example with create() and
 * show(). Which listeners are used depends on the type, so a caller may pass null for the negative
 * listener when the type ignores it.
 */
package com.cynotec.mobile.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cynotec.mobile.library.AppResources;

/**
 * Stateless factory for Dialogs.
 */
public final class DialogFactory {

    /**
     * Type of the Dialog being created.
     */
    public enum DialogType {
        /**
         * Each constant has its own case in create. PAYMENT_SELECT, ROOT and SOFORTAPP_MISSING
         * pass the negative listener to a second button, while ABORT, PAYMENT_INVALID and
         * SSL_INVALID ignore it.
         */
        ABORT, PAYMENT_INVALID, PAYMENT_SELECT, SOFORTAPP_MISSING, SSL_INVALID, ROOT
    }

    /**
     * Creates a dialog instance.
     * @param activity required for dialog creation
     * @param dialogType the desired dialog
     * @param positiveListener listener of the positive button
     * @param negativeListener listener of the negative button, not used by every dialog type
     * @return AlertDialog.Builder instance, null if the type is unknown, customize before showing
     */
    public static AlertDialog.Builder create(
            Activity activity,
            DialogType dialogType,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener){

        // Stays null only for a constant without a case below, which is how the documented null
        // return would arise; at present every constant has a case.
        AlertDialog.Builder builder = null;

        // Switching on a null dialogType throws NullPointerException before any builder is made.
        switch (dialogType) {
            case ABORT:
                // setCancelable(false), here and in every other case, means the back key and taps
                // outside do not close the dialog, so the user must press a button. The cancel
                // button gets a null listener, so it just closes the dialog without telling the
                // caller.
                builder = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(AppResources.string.com_cynotec_app_sofort_library_abort_payment_process)
                        .setPositiveButton(android.R.string.ok, positiveListener)
                        .setNegativeButton(android.R.string.cancel, null) // cancel needs no listener
                        .setIcon(android.R.drawable.ic_dialog_alert);
                break;
            case PAYMENT_INVALID:
                // The only button is labelled cancel but carries the positive listener, so the
                // caller's positive action runs when the user backs out.
                builder = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(AppResources.string.com_cynotec_app_sofort_library_invalid_payment_url)
                        .setPositiveButton(android.R.string.cancel, positiveListener)
                        .setIcon(android.R.drawable.ic_dialog_alert);
                break;
            case PAYMENT_SELECT:
                // Both buttons use library strings, app on the positive side and sdk on the
                // negative side, so the caller tells the choice apart by which listener fires.
                builder = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(AppResources.string.com_cynotec_app_sofort_library_select)
                        .setPositiveButton(AppResources.string.com_cynotec_app_sofort_library_app, positiveListener)
                        .setNegativeButton(AppResources.string.com_cynotec_app_sofort_library_sdk, negativeListener)
                        .setIcon(android.R.drawable.ic_menu_compass);
                break;
            case ROOT:
                // The caller's positive listener runs on continue and the negative listener on
                // cancel.
                builder = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(AppResources.string.com_cynotec_app_sofort_library_root_detection)
                        .setMessage(AppResources.string.com_cynotec_app_sofort_library_root_detection_message)
                        .setPositiveButton(AppResources.string.com_cynotec_app_sofort_library_continue, positiveListener)
                        .setNegativeButton(android.R.string.cancel, negativeListener)
                        .setIcon(android.R.drawable.ic_partial_secure);
                break;
            case SOFORTAPP_MISSING:
                builder = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(AppResources.string.com_cynotec_app_sofort_library_init_app_payment_error)
                        .setMessage(AppResources.string.com_cynotec_app_sofort_library_init_sdk_payment)
                        .setPositiveButton(android.R.string.ok, positiveListener)
                        .setNegativeButton(android.R.string.cancel, negativeListener)
                        .setIcon(android.R.drawable.ic_menu_compass);
                break;
            case SSL_INVALID:
                // Like PAYMENT_INVALID, this has a single cancel-labelled button bound to the
                // positive listener.
                builder = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(AppResources.string.com_cynotec_app_sofort_ssl_certificate_invalid)
                        .setPositiveButton(android.R.string.cancel, positiveListener)
                        .setIcon(android.R.drawable.ic_partial_secure);
        }

        // The builder is returned unshown so the caller can still adjust it.
        return builder;
    }
}
