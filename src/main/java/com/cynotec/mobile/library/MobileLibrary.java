package com.cynotec.mobile.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynotec.mobile.library.security.RootDetector;
import com.cynotec.mobile.library.dialog.DialogFactory;
import com.cynotec.mobile.library.fragment.LoadingFragment;
import com.cynotec.mobile.library.fragment.ProgressFragment;
import com.cynotec.mobile.library.fragment.WebViewFragment;

/**
 * The 'main' component for use of the MobileLibrary. It will first trigger a request
 * for a valid response with payment/redirect urls and then open up a WebView or start
 * the payment app depending on the server's response. A Fragment communicates with this activity
 * to display either the progress bar (open WebView) or loading animation (activity started).
 * If the payment app could not be used, the user can restart the loading process or
 * cancel the payment.
 * The activity determines if the payment was successful by monitoring URLs.
 * This activity finishes the payment by setting the ActivityResult and closing the activity.
 *
 * @see MlibRequestTask
 * @see RedirectResolveTask
 */
public final class MobileLibrary extends Activity implements FragmentListener, WebViewCallback {
    // overall payment state
    private enum PaymentState {
        PENDING, RUNNING, ABORT, ERROR, SUCCESS
    }

    private PaymentState state = PaymentState.PENDING;

    // loading fragments
    public ProgressFragment progressFragment;
    public LoadingFragment loadingFragment;
    private WebViewFragment webViewFragment;
    private PaymentWebView webView;

    // maintain a list of visited urls to prevent multiple usage of
    // pattern matching for redirection urls
    private ArrayList<String> visitedUrls;
    private boolean firstPageLoad = true;
    private String currentUrl;

    // mlib request data
    private String errorMessage;
    private String paymentUrl;
    private String targetPackage;
    private String targetClassName;
    private String paymentUrlExtraKey = "PAYMENT_URL";
    private String responseExtraKey = "com.cynotec.mobile.library.PAYMENT_RESPONSE";

    // library options
    private int successDelay = 0;
    private boolean summaryReached;
    private Bundle savedState;
    private String wizardBasePath = "/multipay/go/";

    public MobileLibrary() {
        visitedUrls = new ArrayList<String>();
    }

    /**
     * Maps the result of the payment app to the result of this activity:
     * RESULT_OK finishes with success, RESULT_FIRST_USER finishes as aborted
     * and any other result code finishes with an error.
     *
     * @param requestCode standard request code given to the payment app
     * @param resultCode  the value returned from the payment app
     * @param data        intent data returned from the payment app
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finishSuccess();
            } else if (resultCode == RESULT_FIRST_USER) {
                finishAborted();
            } else {
                finishError();
            }
        }
    }

    /**
     * Implemented from the FragmentListener interface. If one of the fragments
     * was created and initialized it requested the mobile library to start its request.
     *
     * @param fragment the fragment that was just created.
     */
    @Override
    public void onFragmentReady(final Fragment fragment) {
        checkDeviceAndStart();
    }

    /**
     * Catches the back button pressed action. While the payment is pending or running
     * the user is asked to confirm the abort.
     */
    @Override
    public void onBackPressed() {
        WebView pageView;

        switch (state) {
            case ABORT:
                finishAborted();
                break;
            case SUCCESS:
                super.onBackPressed();
                break;
            case PENDING:
            case RUNNING:
                if (null != webViewFragment) {
                    // get access to the actual webView contained within the fragment
                    pageView = webViewFragment
                            .getView()
                            .findViewById(AppResources.IdRes.webview);

                    if (pageView != null) {
                        final String url = pageView.getUrl();
                        final StringBuilder urlBuilder = new StringBuilder(url);

                        // do we have a valid url to modify? (transaction started?)
                        if (url.lastIndexOf(wizardBasePath) != -1) {
                            urlBuilder.replace(url.lastIndexOf(wizardBasePath),
                                    url.length(),
                                    wizardBasePath + "abort");
                            final WebView finalView = pageView;

                            // on confirmation load the wizard's abort page inside the WebView
                            DialogFactory.create(this,
                                    DialogFactory.DialogType.ABORT,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finalView.loadUrl(urlBuilder.toString());
                                            state = PaymentState.ABORT;
                                        }
                                    },
                                    null).show();
                        } else {
                            showAbortDialog();
                        }
                    } else {
                        showAbortDialog();
                    }
                } else {
                    showAbortDialog();
                }
                break;
            case ERROR:
                finishError();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Creates the activity including the main layout. A payment url must be available at
     * the time when this method is called (intent extra has the key 'paymentUrlExtraKey').
     * Also we try to restore the activity's state on a rotation event.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        String apiToken;

        paymentUrl = getIntent().getStringExtra(paymentUrlExtraKey);

        apiToken = getApiToken();

        if (!apiToken.isEmpty()) {
            if (paymentUrl.contains("?")) {
                paymentUrl = paymentUrl + "&mlb_token=" + apiToken;
            } else {
                paymentUrl = paymentUrl + "?mlb_token=" + apiToken;
            }
        }

        // start by validating the payment url
        if (!UrlValidator.isTrustedUrl(paymentUrl)) {
            DialogFactory.create(this,
                    DialogFactory.DialogType.PAYMENT_INVALID,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishInvalidUrl();
                        }
                    }, null).show();
        } else {
            setContentView(AppResources.LayoutRes.sofort_library);

            if (null != savedInstanceState) {
                // restore activity state
                final String state = savedInstanceState.getString("mState");
                if (null != state) {
                    this.state = PaymentState.valueOf(state);
                }
            }

            showLoadingFragments();
        }
    }

    // ----------------------------------------------------
    // callback methods from PaymentWebView
    // ----------------------------------------------------

    /**
     * Monitors the redirection from the WebView. Visited urls are traced in a list
     * to track the position inside the transaction. A 'transaction summary' is the success
     * result, an 'error' page indicates a failure.
     *
     * @param webView the web view the redirect event was received from
     * @param url     the redirected url that has been loaded inside the web view
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        // first page load has not finished yet
        if (firstPageLoad && currentUrl.equals(url)) {
            firstPageLoad = false;

            if (state == PaymentState.PENDING) {
                state = PaymentState.RUNNING;
                showWebViewFragment();
            } else if (state == PaymentState.ERROR) {
                // hide fragments
                hideFragments();
            }

            // track url that has been visited (for abort prevention)
            visitedUrls.add(url);
        } else if (url.contains("/transaction_summary")) {
            state = PaymentState.SUCCESS;
            summaryReached = true;
            finishSuccess();
        } else if (url.contains("/abort")) {
            state = PaymentState.ABORT;
        } else if (url.contains("/error")) {
            state = PaymentState.ERROR;
        } else if (url.contains("/merchantRedirect")) {
            // dialog flow could have been interrupted and customer has click 'back'
            // before finishing
            if (state == PaymentState.ABORT) {
                finishAborted();
            } else if (state == PaymentState.SUCCESS) {
                finishSuccess();
            }
        } else {
            // generally track the visited url in the list
            visitedUrls.add(url);
        }
    }

    /**
     * Remembers the url that starts loading and finishes the payment when the merchant
     * redirect is reached after an abort or a success.
     *
     * @param webView    the web view that starts loading
     * @param url        the url that starts loading
     * @param favicon    a bitmap favicon representing the server
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        currentUrl = url;

        if (url.contains("/merchantRedirect")) {
            // dialog flow could have been interrupted and customer has click 'back'
            // before finishing
            if (state == PaymentState.ABORT) {
                finishAborted();
            } else if (state == PaymentState.SUCCESS) {
                finishSuccess();
            }

            return;
        }

        // prevent multiple invocations of abort
        if (state == PaymentState.ABORT) {
            if (visitedUrls.indexOf(url) != -1) {
                state = PaymentState.RUNNING;
            }
        }
    }

    /**
     * Stops loading on any network related error and sets the payment state to error.
     *
     * @param webView     the web view instance reporting an issue
     * @param errorCode   internal error code indicating the issue
     * @param description description save for display to users
     * @param failingUrl  the url which was reported to failed to load
     */
    @Override
    public void onReceivedError(final WebView webView, int errorCode, String description,
            String failingUrl) {
        webView.stopLoading();
        state = PaymentState.ERROR;
    }

    /**
     * Catches all SSL errors to notify the user that the connection is not safe
     * anymore. Therefore a dialog is displayed that aborts the payment.
     *
     * @param webView      the web view the SSL error was detected on
     * @param sslErrorHandler  the error handler of the failed request
     * @param sslError the detail error type
     */
    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler,
            final SslError sslError) {
        final AlertDialog dialog = DialogFactory.create(this,
                DialogFactory.DialogType.SSL_INVALID,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishAborted();
                    }
                }, null).create();

        dialog.show();
    }

    /**
     * Catches the 'abort' click event of the WebViewFragment and asks the user
     * to confirm the abort.
     *
     * @param view the abort button's view
     */
    @Override
    public void onTransactionAbort(View view) {
        AlertDialog dialog;

        // intercept abort before showing dialog
        dialog = DialogFactory.create(this, DialogFactory.DialogType.ABORT,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finishAborted();
                    }
                }, null).create();

        dialog.show();
    }

    // ----------------------------------------------------
    // Instance state management
    // ----------------------------------------------------

    /**
     * Stores the added fragments and the payment state inside
     * the provided saved state.
     *
     * @param saveState the storage object handled by the system
     */
    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        if (progressFragment != null && progressFragment.isAdded()) {
            getFragmentManager().putFragment(
                    saveState,
                    ProgressFragment.class.toString(),
                    progressFragment);
        }

        if (loadingFragment != null && loadingFragment.isAdded()) {
            getFragmentManager().putFragment(
                    saveState,
                    LoadingFragment.class.toString(),
                    loadingFragment);
        }

        if (webViewFragment != null && webViewFragment.isAdded()) {
            getFragmentManager().putFragment(saveState,
                    WebViewFragment.class.toString(),
                    webViewFragment);
        }

        saveState.putString("mState", state.toString());
        super.onSaveInstanceState(saveState);
    }

    /**
     * Indicates if the given package is installed on the device.
     *
     * @param packageName the package identifier to check for installation
     * @return true if the package has been installed; false if the app does not exist on the device
     */
    protected boolean isPackageInstalled(String packageName) {
        PackageManager pm = this.getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ----------------------------------------------------
    // helper methods for activity state management
    // ----------------------------------------------------

    /**
     * Stops any possibly running WebView loading and cancels the activity.
     * If the transaction was successful a small delay can be set to wait for the
     * transaction summary to show up.
     */
    public void finishPayment() {
        if (webView != null) {
            webView.stopLoading();
        }

        // if we reached the successful transaction summary we want to wait for
        // a specific time until cancelling the activity
        if (state == PaymentState.SUCCESS && successDelay > 0 && summaryReached) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    finish();
                    timer.cancel();
                }
            }, successDelay);
        } else {
            finish();
        }
    }

    /**
     * Initiates the MobileLibrary request against the server. If the request fails
     * the payment continues in the WebView.
     *
     * @see MlibRequestTask
     */
    private void requestPaymentInfo() {
        new MlibRequestTask(this, paymentUrl).execute(new Void[0]);
    }

    /**
     * Performs a security validation for the device and enables the payment processing
     * if the device's state is okay. If the state is not okay a dialog with two selection
     * options is shown, asking if the transaction should be continued or cancelled.
     */
    public void checkDeviceAndStart() {
        if (RootDetector.isRooted() && !isRootProcessingEnabled()) {
            final AlertDialog rootDialog = DialogFactory.create(this,
                    DialogFactory.DialogType.ROOT,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setProcessOnJailbrokenDevice(true);
                            requestPaymentInfo();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishAborted();
                        }
                    }
            ).create();

            rootDialog.show();
        } else {
            // in case errorMessage is set the server already reported an error
            if (errorMessage == null || errorMessage.isEmpty()) {
                requestPaymentInfo();
            }
        }
    }

    /**
     * Hides the two loading fragments if they are currently visible.
     */
    public void hideFragments() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        if (progressFragment != null && progressFragment.isVisible()) {
            fragmentTransaction.hide(progressFragment);
        }

        if (loadingFragment != null && loadingFragment.isVisible()) {
            fragmentTransaction.hide(loadingFragment);
        }

        fragmentTransaction.commit();
    }

    /**
     * Loads the payment url stated at the beginning directly without redirecting
     * to the native app, or restores a saved WebView fragment.
     */
    public void loadPaymentDirectly() {
        if (null != savedState) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            webViewFragment = (WebViewFragment) getFragmentManager().getFragment(
                    savedState,
                    WebViewFragment.class.toString());

            if (webViewFragment != null) {
                fragmentTransaction.setCustomAnimations(AppResources.AnimRes.none, 0);
                fragmentTransaction.replace(AppResources.IdRes.webview_fragment_container, webViewFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                // create a new webView, as it will be used to create our new fragment
                webView = new PaymentWebView(this);
                webView.loadUrl(paymentUrl);
                state = PaymentState.PENDING;
            }
        } else {
            // create a new webView, as it will be used to create our new fragment
            webView = new PaymentWebView(this);
            webView.loadUrl(paymentUrl);
            state = PaymentState.PENDING;
        }
    }

    /**
     * Displays the WebView fragment to show the loaded web content to the user.
     */
    public void showWebViewFragment() {
        if (!isDestroyed()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            if (null != savedState) {
                webViewFragment = (WebViewFragment) getFragmentManager().getFragment(
                        savedState,
                        WebViewFragment.class.toString());
                if (webViewFragment != null) {
                    fragmentTransaction.setCustomAnimations(AppResources.AnimRes.none, 0);
                } else {
                    webViewFragment = WebViewFragment.newInstance(webView);
                    fragmentTransaction.setCustomAnimations(AppResources.AnimRes.webview_slide_up, 0);
                }
            } else {
                webViewFragment = WebViewFragment.newInstance(webView);
                fragmentTransaction.setCustomAnimations(AppResources.AnimRes.webview_slide_up, 0);
            }

            fragmentTransaction.replace(AppResources.IdRes.webview_fragment_container, webViewFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Factory helper method to combine the abort dialog selected event with the
     * activity method to finish with the abort status.
     */
    private void showAbortDialog()
    {
        DialogFactory
                .create(this,
                        DialogFactory.DialogType.ABORT,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, int i) {
                                finishAborted();
                            }
                        },
                        null
                ).show();
    }

    /**
     * Sets two fragments that are shown while the library requests the payment data
     * and redirects to the embedded WebView or the payment app. The expected call sequence is:
     *
     *     Activity::onCreate -> Activity::showLoadingFragments
     *         -> onFragmentReady
     *         -> Activity::MlibRequestTask
     *         -> Activity::RedirectResolveTask -> Activity::launchPaymentApp
     *     or
     *     Activity::showLoadingFragments
     *         -> onFragmentReady
     *         -> Activity::MlibRequestTask
     *         -> Activity::loadPaymentDirectly
     *
     * @see MlibRequestTask
     * @see RedirectResolveTask
     * @see Activity#onSaveInstanceState(Bundle)
     */
    public void showLoadingFragments() {
        FragmentTransaction loadingTransaction = getFragmentManager().beginTransaction();
        FragmentTransaction progressTransaction = getFragmentManager().beginTransaction();

        // initialize default fragments
        progressFragment = ProgressFragment.newInstance();
        loadingFragment = LoadingFragment.newInstance();

        // set progress fragment
        progressTransaction.replace(AppResources.IdRes.progress_fragment_container, progressFragment);
        progressTransaction.commitAllowingStateLoss();

        // set and show loading fragment
        loadingTransaction.setCustomAnimations(AppResources.AnimRes.slide_up, 0);
        loadingTransaction.replace(AppResources.IdRes.loading_fragment_container, loadingFragment);
        loadingTransaction.commitAllowingStateLoss();
    }

    /**
     * Handles the returned response from the Mlib update request. If the response holds
     * an error it is shown to the user. If the package named in the response is installed
     * the RedirectResolveTask will do a further server request to retrieve the
     * mobile-specific payment redirection url, otherwise the payment website is loaded
     * inside the WebView. An unreadable response also loads the payment website.
     *
     * @param serverResponse the full json response data that should be parsed
     */
    public void handleMlibResponse(String serverResponse) {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(serverResponse);

            errorMessage = jsonObject.has("error") ? jsonObject.getString("error") : null;
            targetPackage = jsonObject.has("package") ? jsonObject.getString("package") : null;
            targetClassName = jsonObject.has("className") ? jsonObject
                    .getString("className") : null;

            if (errorMessage != null && !errorMessage.isEmpty()){
                new AlertDialog.Builder(this)
                        .setTitle(AppResources.StringRes.com_cynotec_app_sofort_library_error)
                        .setMessage(errorMessage)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishError();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                if (jsonObject.has("delaySuccess")) {
                    successDelay = Integer.parseInt(jsonObject.getString("delaySuccess"), 10);
                }

                if (jsonObject.has("wizardBase")) {
                    wizardBasePath = jsonObject.getString("wizardBase");
                }

                if (isPackageInstalled(targetPackage)) {
                    new RedirectResolveTask(this, paymentUrl).execute(new Void[0]);
                } else {
                    loadPaymentDirectly();
                }
            }
        } catch (JSONException e) {
            loadPaymentDirectly();
        }
    }

    /**
     * Launches the payment app by opening the payment url provided. In case the url is null
     * the payment is set to the error state. If the url points to the wizard's error page,
     * the user gets to choose if he wants to restart loading or to cancel.
     *
     * @param paymentUrl the url that should be opened by the app
     */
    public void launchPaymentApp(String paymentUrl) {
        if (paymentUrl == null) {
            state = PaymentState.ERROR;
            hideFragments();
        } else {
            if (paymentUrl.contains(wizardBasePath + "error")) {
                state = PaymentState.ERROR;
                hideFragments();

                DialogFactory
                        .create(this,
                                DialogFactory.DialogType.SOFORTAPP_MISSING,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        restartLoading();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finishInitFailed();
                                    }
                                }
                        ).show();
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(targetPackage, targetClassName));
                intent.setData(Uri.parse(paymentUrl));

                try {
                    hideFragments();
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    loadPaymentDirectly();
                }
            }
        }
    }

    /**
     * Reflects the onClick event to retry the loading.
     */
    public void restartLoading() {
        showLoadingFragments();
    }

    /**
     * Finish the activity with the aborted status.
     */
    public void finishAborted() {
        if (webView != null) {
            webView.stopLoading();
        }

        Intent intent = new Intent();
        intent.putExtra(responseExtraKey, "ABORTED");
        setResult(RESULT_FIRST_USER, intent);
        finishPayment();
    }

    /**
     * Finish the activity with the success status.
     */
    public void finishSuccess() {
        // the WebView does not exist if the payment was done in the payment app
        if(webView != null && webView.getUrl().toLowerCase().contains("mlb_token=")){
            String apiToken = webView.getUrl().split("(?i)mlb_token=", 2)[1].split("&")[0];

            saveApiToken(apiToken);
        }

        Intent intent = new Intent();
        intent.putExtra(responseExtraKey, "TRANSACTION SUCCESS");
        setResult(RESULT_OK, intent);
        finishPayment();
    }

    /**
     * Finish the activity with the error status.
     */
    public void finishError() {
        Intent intent = new Intent();
        intent.putExtra(responseExtraKey, "TRANSACTION ERROR");
        setResult(RESULT_CANCELED, intent);
        finishPayment();
    }

    /**
     * Finish the activity with the error status but special status flag.
     *  Case: Invalid payment URL provided.
     */
    public void finishInvalidUrl() {
        Intent intent = new Intent();
        intent.putExtra(responseExtraKey, "PAYMENT URL INVALID");
        setResult(RESULT_CANCELED, intent);
        finishPayment();
    }

    /**
     * Finish the activity with the error status but special status flag.
     *  Case: The payment could not be started in the payment app.
     */
    public void finishInitFailed() {
        Intent intent = new Intent();
        intent.putExtra(responseExtraKey, "INIT PAYMENT WITH APP FAILED");
        setResult(RESULT_CANCELED, intent);
        finishPayment();
    }

    // ----------------------------------------------------
    // helper methods for preference state management
    // ---------------------------------------------------

    private boolean isRootProcessingEnabled(){
        SharedPreferences settings = getSharedPreferences("MobileLibrarySettings", Context.MODE_PRIVATE);

        return settings.getBoolean("RootDetection.ProcessOnJailbrokenDevice", false);
    }

    String getApiToken(){
        SharedPreferences settings = getSharedPreferences("MobileLibrarySettings", Context.MODE_PRIVATE);

        return settings.getString("API.Token", "");
    }

    private void saveApiToken(String token){
        SharedPreferences settings = getSharedPreferences("MobileLibrarySettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("API.Token", token);
        editor.commit();
    }

    private void setProcessOnJailbrokenDevice(boolean value){
        SharedPreferences settings = getSharedPreferences("MobileLibrarySettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("RootDetection.ProcessOnJailbrokenDevice", value);
        editor.commit();
    }

    @Override
    public void onLoadingComplete() {
        if(progressFragment!=null) {
            progressFragment.clearClickListener();
        }
    }
}
