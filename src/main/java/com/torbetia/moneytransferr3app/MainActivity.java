/*
 * Runs a Cordova web app and controls its start-up. onCreate stops on a rooted device, except on
 * an emulator. Otherwise it starts analytics SDKs, updates stored settings when a newer build is
 * installed, unzips the bundled web assets into private storage, and asks for a country and
 * language if none is stored. Once the assets are copied and a locale is set, afterCopyingAsset
 * posts an InitializeApp request. The response can enable third-party libraries, block rooted
 * devices, send the user to the store, or start SyncAssetsAsyncTask to download newer assets. If
 * no root block, mandatory update or error dialog stops it, start-up ends in gotoWebView, which
 * may first fetch an analytics visitor id and then loads the localized index page with query
 * parameters built from WUApplication. The public start* methods store the plugin's
 * CallbackContext in a field, and onActivityResult or onRequestPermissionsResult answers it later.
 */
package com.torbetia.moneytransferr3app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.google.gson.Gson;
import com.helpshift.support.Support;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.mparticle.MParticle;
import com.mparticle.MParticleOptions;
import com.cynotec.mobile.library.MobileLibrary;
import com.torbetia.moneytransferr3app.adapter.LocaleArrayAdapter;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.deeplink.DeepLinkInitializer;
import com.torbetia.moneytransferr3app.deeplink.adapter.BranchIOAdapter;
import com.torbetia.moneytransferr3app.deeplink.listener.CustomInAppMessageManagerListener;
import com.torbetia.moneytransferr3app.kiosk.StatusBarOverlay;
import com.torbetia.moneytransferr3app.migrate.R2R3Migrator;
import com.torbetia.moneytransferr3app.model.LocaleCountryModel;
import com.torbetia.moneytransferr3app.model.LocaleLanguageModel;
import com.torbetia.moneytransferr3app.plugins.SessionPlugin;
import com.torbetia.moneytransferr3app.sync.DownloadFileController;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.CustomDialog;
import com.torbetia.moneytransferr3app.util.Log;
import com.torbetia.moneytransferr3app.util.WuRootUtil;
import com.torbetia.moneytransferr3app.widget.TapnGoPayment;
import com.wu.widget.FxWidget;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siftscience.android.Sift;

/**
 * The inner async tasks read and write this activity's fields directly (mRetryCount,
 * assetsFileMap, mServerAssetVersion, mIsMandatoryUpdate, the progress views). So these fields act
 * as state shared across the whole start-up sequence, not per task. When the kiosk resource flag
 * is on, back, finish, key and focus handling are overridden to keep the task in front.
 */
public class MainActivity extends CordovaActivity
{
    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them in one switch,
     * so each value must stay distinct from the others.
     */
    private static final int SOFORT_REQUEST_CODE = 2361;
    private static final int CARD_SCAN_REQUEST_CODE = 2362;
    private static final int TRUSTLY_REQUEST_CODE = 2363;
    private static final int MYWU_REQUEST_CODE = 2364;
    private static final int SIGNIN_WITH_GOOGLE = 2365;
    private static final int TAPNGO_REQUEST_CODE = 2366;
    private static final int PIN_LOCK_REQUEST_CODE = 2367;
    private static final int VOUCHR_REQUEST_CODE = 2368;

    /**
     * Permission request codes, passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult. They use a separate range from the activity request codes above.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 3521;
    private static final int CONTACTS_PERMISSION_REQUEST_CODE = 3522;
    private static final int PHONE_PERMISSION_REQUEST_CODE = 3523;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 3524;
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 3525;

    /**
     * Marker stored in permissionRequestModule. When camera permission is granted, this marker
     * makes the result restart the card scan instead of simply answering the plugin callback.
     */
    private static final String PERMISSION_REQUEST_MODULE_CARDIO = "CardIo";

    /**
     * Set from retry_count in the InitializeApp response and decremented by each failed sync. A
     * value of 2 allows the first download plus two retries.
     */
    private int mRetryCount;

    /**
     * These flags are static, so they outlive a single activity instance and can be set by
     * deep-link, widget and push code that has no reference to this activity. onStart reads
     * appboyFlowCalled. triggerOmniturePush sets OMNITURE_PUSH_CALLED, so that flow reaches the
     * page at most once per process.
     */
    public static boolean branchFlowCalled = false, OMNITURE_PUSH_CALLED = false;
    public static boolean isOpenedFromWidget = false, isWidgetFlowCalled = false;
    public static boolean appboyFlowCalled = false;
    public static boolean kochavaFlowCalled = false;
    public static String OMNITURE_PUSH_FLOW, OMNITURE_PUSH_PROMO;

    /**
     * callbackContext holds the plugin callback of the most recent start* or permission request,
     * and each new request overwrites it. The screen-lock callback has its own field, so a
     * screen-lock prompt does not replace a pending payment callback.
     */
    private CallbackContext callbackContext, callbackContextScreenLock;
    private WUApplication wuApp;
    /**
     * Private directory named "root". The assets are unzipped into its www folder, which
     * loadWebView and the sync and delete tasks all use.
     */
    private File fileRoot;
    private Dialog initializeDialog, localeDialog;
    private ListView countryListView, languageListView;
    private ProgressBar progressBar;
    private TextView progressIndicator, localeTitle;
    private LinearLayout localeNextButton, localePreviousButton;
    private List<LocaleCountryModel> localeList;

    /**
     * Each of these dialogs is built on first use and then reused. The isShowing checks in the
     * show* methods stop a second copy from stacking on top.
     */
    private CustomDialog serviceUnavailableAlertDialog,
                         networkUnavailableAlertDialog,
                         permissionAlertDialog;

    private final boolean mLaodUnzippedAsset = false;
    /**
     * Copied from the mandatory flag of the InitializeApp response. It decides whether a failed
     * sync closes the app or continues with the assets already installed.
     */
    private boolean mIsMandatoryUpdate = false;
    /**
     * Asset URLs collected from file_list. The same list is passed to every SyncAssetsAsyncTask,
     * including retries, and to moveSyncFiles.
     */
    private ArrayList<String> assetsFileMap = new ArrayList<String>();
    /**
     * Parsed from server_version. It stays 0.0 when the key is absent or a store update is
     * flagged, so continueWithSync then finds no newer assets as long as the stored version is not
     * negative.
     */
    private double mServerAssetVersion = 0.0;
    /**
     * Indexes into localeList and into the chosen country's language list. The previous button
     * resets the language index to 0, because a different country may have a shorter list.
     */
    private int selectedCountryPosition = 0, selectedLanguagePosition = 0;

    /**
     * Filled by deep-link, push or widget code. The static after* methods hand these objects to
     * the page once the web view exists.
     */
    public static JSONObject branchioParams;
    public static JSONObject appboyParams;
    public static JSONObject kochavaParams;
    public static JSONObject widgetParams;
    /**
     * Intent extra key under which startSofort passes the payment URL.
     */
    protected String mExtraPaymentUrl = "PAYMENT_URL";
    /**
     * Assigned in loadWebView. Until then it is null, and every static helper that calls the page
     * checks for that first.
     */
    private static CordovaWebView webView;
    /**
     * Set by requestPermission and read in onRequestPermissionsResult to decide what a granted
     * camera permission should do.
     */
    private String permissionRequestModule = "";
    /**
     * Created by initDeepLinking for each incoming data URI while the Branch flag is on.
     */
    private DeepLinkInitializer deepLinkInitializer;

    /**
     * Read from the is_kiosk_mode resource in onCreate. When true, back, finish, key presses and
     * focus loss are handled in the kiosk overrides below.
     */
    private boolean mIsKioskMode = false;
    /**
     * Chosen by the caller of startScreenLock. It decides whether a confirmed unlock returns only
     * "success" or the stored fingerprint credentials.
     */
    private boolean mIsBeforeLogin;
    private StatusBarOverlay statusBarOverlay = null;

    public static JSONObject INAPP_MESSAGE;

    /**
     * Entry point. Each branch either stops at the root alert or starts the asset copy, the locale
     * choice and the SDKs. Start-up then continues asynchronously from CopyAssetsAsyncTask or from
     * the locale dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wuApp = WUApplication.getInstance(this);
        // getDir creates the directory if it does not exist yet, so the asset paths below can rely
        // on it.
        fileRoot = this.getDir("root", Context.MODE_PRIVATE);
        // Runs before any dialog is built, so the splash and locale texts use the stored locale,
        // or the device locale when none is stored yet.
        updateActivityLocale();
        // Must come before CopyAssetsAsyncTask, whose onPreExecute writes into progressIndicator,
        // which is only bound here.
        showInitializeDialog();
        //Check for Root Device.
        if (!AndroidUtil.isEmulator()
                && WuRootUtil.isDeviceRooted()) {
            // The alert cannot be dismissed, and nothing after this branch runs, so the app stays
            // blocked on a rooted device.
            showBlockRootAlert();
        } else {
            String packageName = getPackageName();

            // mParticle starts for every package name except the one compared here. The
            // environment is Development when the mparticle_environment resource reads DEV in any
            // letter case, and Production for any other value.
            if (!packageName.equalsIgnoreCase("com.torbetia.moneytransferr3app.ru")) {
                MParticleOptions.Builder mPBuilder = MParticleOptions.builder(this);
                mPBuilder.credentials(getResources().getString(R.string.mparticle_key),
                        getResources().getString(R.string.mparticle_secret));

                if (getResources().getString(R.string.mparticle_environment).equalsIgnoreCase("DEV")) {
                    mPBuilder.environment(MParticle.Environment.Development);
                } else {
                    mPBuilder.environment(MParticle.Environment.Production);
                }

                MParticle.start(mPBuilder.build());
            }

            // Set before doAppInstallOrUpdateEssentials, which reads isR2USApp.
            if ((packageName.equalsIgnoreCase("com.torbetia.android.mtapp"))) {
                wuApp.setR2USApp(true);
            }

            // Runs before the asset check below because, on a newer build, it clears the
            // asset-copied flag, which forces a fresh copy during this same onCreate.
            doAppInstallOrUpdateEssentials();

            // The home-screen widget component is enabled only when the stored user country is US.
            if (WUApplication.getInstance(this).getUserCountry().equalsIgnoreCase("US")) {
                enableHomeScreenWidget();
            }

            // The copy flag is set only in the task's onPostExecute. So when the task starts here,
            // the check in the next block is still false, and afterCopyingAsset is not called
            // twice.
            if (!wuApp.didAssetWidgetsHasBeenCopied())
                new CopyAssetsAsyncTask().execute();
            // Start-up needs both the locale and the assets. Whichever finishes second continues:
            // this line when both are already done, CopyAssetsAsyncTask.onPostExecute when the
            // locale was set first, or triggerLocaleSelected when the copy finished first.
            if (wuApp.isLocaleSelected()) {
                if (wuApp.didAssetWidgetsHasBeenCopied()) {
                    afterCopyingAsset();
                }
            } else {
                showLocaleDialog();
            }

            // App Center starts with Analytics and Crashes, using the key from resources.
            AppCenter.start(getApplication(), getString(R.string.app_center_key), Analytics.class, Crashes.class);

            // The Adobe Config context is set here, before onResume calls
            // Config.collectLifecycleData through triggerOmnitureLifeCycle.
            Config.setContext(getApplicationContext());
            Config.setDebugLogging(true);

            // The widget resource flag is parsed with Boolean.valueOf, so any text other than
            // "true" in any letter case disables the widget check.
            if (Boolean.valueOf(getResources().getString(R.string.is_widget_enabled))) {
                checkWidgetData();
            }

            // Kiosk mode clears the force-not-fullscreen flag, then sets fullscreen on the window
            // and the decor view and hides the action bar if there is one.
            mIsKioskMode = Boolean.valueOf(getResources().getString(R.string.is_kiosk_mode));
            if (mIsKioskMode) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }
    }

    /**
     * Runs once per launch and compares the installed build with the version last stored in
     * WUApplication. It also performs one-time data moves that depend on flags persisted in
     * WUApplication.
     */
    private void doAppInstallOrUpdateEssentials() {
        // The build version string is parsed as a number, so "5.2" becomes 5.2 for the comparisons
        // below.
        Double version = Double.valueOf(AndroidUtil.getBuildVersion(this));
        // This one-time step for builds 5.0 and later copies the US remember-me email, and the
        // fingerprint username when fingerprint or screen lock is opted in, into the general
        // settings. The done flag then prevents a repeat.
        if (wuApp.isR2USApp() &&
                (version >= 5.0) &&
                !wuApp.isUsUsernameEncryptionDone()) {
            if (!wuApp.getUSRememberMeEmail().isEmpty()) {
                wuApp.setRememberMeEmail(wuApp.getUSRememberMeEmail());
                if (wuApp.isFingerprintOpted() || wuApp.isScreenLockOpted()) {
                    wuApp.setFingerprintUsername(wuApp.getUSFingerprintUsername());
                }
            }
            wuApp.setUsUsernameEncryptionDone(true);
        }
        // Migration starts on every launch while the migration-done flag is unset.
        if (!wuApp.isR2R3MigrationDone()) {
            R2R3Migrator.getInstance(this).initiateMigration();
        }
        // With a stored 4.1 and build 4.2, the update branch runs. With a stored 0, the
        // first-launch time is recorded instead. Host names, the transactional setting and the
        // asset-copied flag are reset in both cases. The same stored version is later overwritten
        // with the server asset version after a successful sync.
        if (Double.compare(version, wuApp.getVersion()) > 0) {
            if (wuApp.getVersion() > 0) {
                wuApp.setAppUpdated(true);
            } else {
                wuApp.setFirstLaunchTime(System.currentTimeMillis());
            }
            wuApp.setDidAssetWidgetsHasBeenCopied(false);
            wuApp.setShowRating(1);
            wuApp.setVersion(version);
            wuApp.setTransactional("");
            wuApp.setHostName("");
            wuApp.set3DSHostName("");
            wuApp.setSNPHostName("");
        }
    }

    /**
     * Loads the app configuration and turns debug logging on only for non-production settings,
     * then continues start-up.
     */
    public void afterCopyingAsset() {
        AndroidUtil.setAppConfigs(this);
        Log.DEBUG = wuApp.isNonProdSettings();
        afterCopyingAssetWithoutConfigSet();
    }

    /**
     * Shared by both start-up paths once assets and locale are ready. Without a network it shows
     * the retry alert instead of calling InitializeApp.
     */
    public void afterCopyingAssetWithoutConfigSet() {
        // Deletion runs only with production settings and only until it has succeeded once.
        if (!wuApp.isNonProdSettings() && !wuApp.isOtherCountryAssetDeleted()) {
            // The task does work only when localeList is filled, which happens only in a launch
            // where showLocaleDialog ran. On other launches it returns without setting the deleted
            // flag, so it is attempted again later.
            new DeleteOtherCountryFilesAsync().execute();
        }
        if (AndroidUtil.isNetworkAvailable(this)) {
            new InitializeAppAsyncTask().execute(wuApp.getPsUrl());
        } else {
            showNetworkUnavailableAlert();
        }
    }

    /**
     * Unzips the bundled web assets and copies the bundled database off the UI thread. It then
     * marks the copy done and continues start-up if a locale is already chosen.
     */
    private class CopyAssetsAsyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress text must already be bound by showInitializeDialog, because
            // onPreExecute runs on the UI thread before the background copy.
            progressIndicator.setText(getString(R.string.preparing_asset));
        }

        @Override
        protected Void doInBackground(String... params) {
            // The zip entries are unpacked under fileRoot/www, where loadWebView later looks for
            // the index pages.
            copyWUAssetsToInternalStorage("www/www.zip", fileRoot.getAbsolutePath());
            AndroidUtil.copyFileFromAssetToAppdata(MainActivity.this, "WUDB.db", "/databases/WUDB.db");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressIndicator.setText("");
            // The flag is set only after the background work returns, so a process killed mid-copy
            // repeats the copy on the next launch.
            wuApp.setDidAssetWidgetsHasBeenCopied(true);
            if (wuApp.isLocaleSelected()) afterCopyingAsset();
        }
    }

    /**
     * Streams every entry of the zip asset and writes it as a file under pathToUnzip/www,
     * recreating folders as needed. An entry named js/app.js ends up at
     * <pathToUnzip>/www/js/app.js. Returns false on any IO error and true otherwise.
     */
    private boolean copyWUAssetsToInternalStorage(String zipFileToCopy, String pathToUnzip) {
        InputStream inputStream = null;
        try {
            Log.i("Inside copyWUAssetsToInternalStorage");
            inputStream = this.getAssets().open(zipFileToCopy);
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                String nameNoDirectory = entry.getName();
                String fullOutputPath = pathToUnzip + "/" + "www" + "/" + nameNoDirectory;
                File directory = new File(fullOutputPath);
                if (entry.isDirectory()) {
                    directory.mkdirs();
                } else {
                    // Parent folders are created here too, because a zip can list files without
                    // separate directory entries.
                    if (directory.getParentFile().exists() == false) {
                        directory.getParentFile().mkdirs();
                    }
                    // Each file is copied through an 8192-byte buffer, with the buffered stream
                    // sized to match.
                    int size = 8192;
                    byte[] buffer = new byte[size];
                    FileOutputStream fOut = new FileOutputStream(directory);
                    BufferedOutputStream bufferOut = new BufferedOutputStream(fOut, size);
                    int sizeRead = 0;
                    // zin.read returns -1 at the end of the current entry, not the whole zip.
                    // getNextEntry then moves on to the next file.
                    while ((sizeRead = zin.read(buffer, 0, buffer.length)) != -1) {
                        bufferOut.write(buffer, 0, sizeRead);
                    }
                    bufferOut.flush();
                    bufferOut.close();
                }
            }
            zin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links, against the base path plus
     * a trailing separator. With base /x/_sync_temp, the target /x/_sync_temp/js passes, while
     * /x/_sync_temp2/js and /x/_sync_temp itself fail because neither starts with
     * "/x/_sync_temp/".
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Can be called from any thread because the view updates are posted to the UI thread. A
     * progress of 40 shows the downloading text followed by "40%".
     */
    public void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                progressIndicator.setText(getString(R.string.downloading_asset) + progress + "%");
            }
        });
    }

    /**
     * Downloads every URL of the sync list into www/_sync_temp, then moves the results into place
     * and records the server version. The result is the string "true" or "false". On failure the
     * task starts a fresh copy of itself while mRetryCount allows it.
     */
    public class SyncAssetsAsyncTask extends AsyncTask<ArrayList<String>, String, String> {
        private ArrayList<String> syncList;
        private String fileUrl = null;
        private String zipFileUrl = null;
        private File innerTempFolder = null;
        private boolean zipDownload = false;
        private boolean downloadSuccess = false;
        private DownloadFileController downloadFileController;

        /**
         * Each task, including each retry, gets its own DownloadFileController, which receives
         * this activity as its context.
         */
        public SyncAssetsAsyncTask() {
            this.downloadFileController = new DownloadFileController(MainActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(ArrayList<String>... params) {
            try {
                // Only the first parameter is used, and it is always assetsFileMap.
                this.syncList = params[0];
                final Iterator iterator = syncList.iterator();
                // Every download lands in the temporary folder first. The files replace the live
                // assets only in onPostExecute, after all of them have succeeded.
                final File tempDownload = new File(fileRoot, "www/_sync_temp");
                if (tempDownload.exists()) {
                    tempDownload.delete();
                }
                tempDownload.mkdirs();
                while (iterator.hasNext()) {
                    fileUrl = iterator.next().toString();
                    String fileName = "";
                    // A URL containing ".zip" is saved under its last path segment and flags the
                    // zip move in onPostExecute. If several zips are listed, the last one is the
                    // one moved.
                    if (fileUrl.contains(".zip")) {
                        fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                        zipFileUrl = fileUrl;
                        zipDownload = true;
                    } else {
                        // For other files, the name is the part after "/www/", so
                        // ".../www/js/app.js" gives "js/app.js". If "/www/" is missing, indexOf
                        // returns -1 and the name starts at index 4.
                        fileName = fileUrl.substring(fileUrl.indexOf("/www/") + 5);
                    }
                    // Names with a folder part download into that subfolder of the temporary
                    // folder. A name such as "../../x/y" resolves outside it, so isInsideFolder
                    // rejects it and the task returns "false".
                    if (fileName.contains("/")) {
                        String innerFolderName = fileName.substring(0, fileName.lastIndexOf("/"));
                        File innerFile = new File(fileRoot + "/www/_sync_temp", innerFolderName);
                        if (!isInsideFolder(tempDownload, innerFile)) {
                            return "false";
                        }
                        innerTempFolder = innerFile;
                        if (!innerTempFolder.exists()) {
                            innerTempFolder.mkdirs();
                        }
                        // Each download writes into the folder it is given, and its boolean result
                        // decides whether the loop continues.
                        downloadSuccess = downloadFileController.downloadFile(fileUrl, innerTempFolder);
                    } else {
                        downloadSuccess = downloadFileController.downloadFile(fileUrl, tempDownload);
                    }
                    // The first failed download ends the task. A retry then downloads the whole
                    // list again, not just the missing files.
                    if (!downloadSuccess) {
                        return "false";
                    }
                }
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        /**
         * Runs on the UI thread. Success always ends in gotoWebView, even when moving the files
         * throws. Failure retries, then either blocks on a mandatory update or continues with the
         * installed assets.
         */
        @Override
        protected void onPostExecute(String result) {
            progressIndicator.setText("");
            if (result.equals("true")) {
                try {
                    // A zip download is moved as one file. Otherwise each listed file is moved
                    // using the same URL list.
                    if (zipDownload) {
                        downloadFileController.moveSyncZipFile(zipFileUrl);
                    } else {
                        downloadFileController.moveSyncFiles(assetsFileMap);
                    }
                    // Storing the server version makes the next continueWithSync comparison equal,
                    // so the same assets are not downloaded again.
                    wuApp.setVersion(mServerAssetVersion);
                    wuApp.setTimeLapseSetDateMillis(0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gotoWebView();
            } else if (mRetryCount-- > 0) {
                //retry if retry count > 0
                Log.i("retryCounter : " + mRetryCount);
                // mRetryCount is decremented after it is compared. Starting at 2, the first
                // failure sees 2 and the second sees 1, both retry, and the third sees 0 and
                // stops, for three attempts in total.
                new SyncAssetsAsyncTask().execute(assetsFileMap);
            } else {
                // This failure dialog's only action is finish(). In kiosk mode finish does nothing
                // (see the finish override).
                if (mIsMandatoryUpdate) {
                    //retry count is over & update is mandatory --> close the app
                    Log.i("update is mandatory but you don't have retry options left");
                    CustomDialog assetDownloadFailDialog = new CustomDialog(MainActivity.this);
                    assetDownloadFailDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    assetDownloadFailDialog.createDialog(7);
                    assetDownloadFailDialog.showDialog();
                } else {
                    //retry count is over but update is not mandatory --> continue with lower version
                    gotoWebView();
                }
            }
        }
    }

    /**
     * Posts the InitializeApp request, maps the response into this activity's and WUApplication's
     * state, then picks the next step. Its fields hold only this response's values.
     */
    private class InitializeAppAsyncTask extends AsyncTask<String, Integer, String> {
        private String storeUrl;
        private boolean isStoreUpdate = false;
        private int timeLapse = 0;
        private boolean isBlockRoot = false;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            progressIndicator.setText(getString(R.string.preparing_asset));
        }

        /**
         * Runs off the UI thread. Any exception is turned into a null output, and onPostExecute
         * treats that as a failed call.
         */
        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {
                // The endpoint is the stored ps URL followed by /InitializeApp.
                String urlString = params[0] + "/InitializeApp";
                String postBody = AndroidUtil.getInitializeAppPostBody(MainActivity.this);
                // The post body is built by AndroidUtil from the app's settings.
                output = AndroidUtil.doRequest(urlString, postBody, 11, MainActivity.this);
                // With non-production settings, the request body and raw response are saved
                // together as JSON under the AppInitializeAPI preference.
                if (wuApp.isNonProdSettings()) {
                    JSONObject apiCommunication = new JSONObject();
                    apiCommunication.put("request", postBody);
                    apiCommunication.put("response", output);
                    wuApp.savePreference("AppInitializeAPI", apiCommunication.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                output = null;
            }
            return output;
        }

        /**
         * Decision order: root block first, then the mandatory store update, then the optional
         * store update straight to the web view, and otherwise the asset version check. An empty
         * or null output shows the service alert when the network is up and the network alert when
         * it is not.
         */
        @Override
        protected void onPostExecute(String output) {
            progressIndicator.setText("");
            if (output != null && output.length() > 0) {
                try {
                    JSONObject mJSONObject = new JSONObject(output);
                    Log.i("Initialize App Response" + mJSONObject.toString());
                    // The response must be mapped first, because isBlockRoot, isStoreUpdate and
                    // mIsMandatoryUpdate are only set there.
                    mapInitializeAppResponse(mJSONObject);
                    //Check for Root Device.
                    if (!AndroidUtil.isEmulator()
                            && isBlockRoot
                            && WuRootUtil.isDeviceRooted()) {
                        // isBlockRoot is true only when the response listed the blockroot library.
                        // The alert cannot be dismissed, so start-up stops here.
                        showBlockRootAlert();
                    } else if (isStoreUpdate && mIsMandatoryUpdate) {
                        //Redirect to store for update.
                        final CustomDialog alertDialog = new CustomDialog(MainActivity.this);
                        // mIsMandatoryUpdate is read when the button is clicked. While it is set,
                        // any button opens the store at storeUrl. Otherwise the left button
                        // continues to the web view and the other button opens the store.
                        alertDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mIsMandatoryUpdate) {
                                    //redirect to Play Store
                                    AndroidUtil.gotoPlayStore(MainActivity.this, storeUrl);
                                } else {
                                    //check for button clicked
                                    if (v.getId() == R.id.dialog_button_left) {
                                        gotoWebView();
                                        alertDialog.dismissDialog();
                                    } else {
                                        //redirect to Play Store
                                        AndroidUtil.gotoPlayStore(MainActivity.this, storeUrl);
                                    }
                                }
                            }
                        });
                        alertDialog.createDialog(8);
                        alertDialog.showDialog();
                    } else if (isStoreUpdate && !mIsMandatoryUpdate) {
                        // An optional store update skips the asset sync, because file_list and
                        // server_version are not read when a store update is flagged.
                        gotoWebView();
                    } else {
                        // Reached when no store update is flagged, whether or not the update is
                        // mandatory.
                        continueWithSync();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON shows the service alert, whose button
                    // posts InitializeApp again.
                    showServiceUnavailableAlert();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure while mapping, such as an empty Y/N flag, skips the
                    // remaining checks and loads the installed assets.
                    gotoWebView();
                }
            } else {
                // Network state is checked again here to choose which alert explains the failed
                // call.
                if (AndroidUtil.isNetworkAvailable(MainActivity.this)) {
                    showServiceUnavailableAlert();
                } else {
                    showNetworkUnavailableAlert();
                }
            }
        }

        /**
         * Sync runs only when the stored version is below the server version. Stored 3.1 with
         * server 3.2 syncs, while stored 3.2 with server 3.2 goes straight to the web view.
         */
        private void continueWithSync() {
            if (Double.compare(wuApp.getVersion(), mServerAssetVersion) < 0) {
                if (mIsMandatoryUpdate) {
                    new SyncAssetsAsyncTask().execute(assetsFileMap);
                } else {
                    new SyncAssetsAsyncTask().execute(assetsFileMap);
                }
            } else {
                gotoWebView();
            }
        }

        /**
         * The left button stores the current time as the time-lapse date and continues to the web
         * view. Any other button starts the sync. Both then dismiss the dialog.
         */
        private void showAssetUpdateAvailableDialog() {
            Log.i("Showing asset update dialog");
            final CustomDialog alertDialog = new CustomDialog(MainActivity.this);
            alertDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_button_left) {
                        wuApp.setTimeLapseSetDateMillis(System.currentTimeMillis());
                        gotoWebView();
                    } else {
                        new SyncAssetsAsyncTask().execute(assetsFileMap);
                    }
                    alertDialog.dismissDialog();
                }
            });

            alertDialog.createDialog(9);
            alertDialog.showDialog();
        }

        /**
         * Every key is optional, and a missing key leaves the field's default. Each library flag
         * is only ever set to true, never reset. Y/N flags test only the first character,
         * case-sensitively: "Y" or "Yes" gives true, while "y" or "N" gives false.
         */
        private void mapInitializeAppResponse(JSONObject mJSONObject) throws JSONException {
            //mobile_assets
            if (mJSONObject.has("mobile_assets")) {
                final JSONObject mobileAssetJSONObject = mJSONObject.getJSONObject("mobile_assets");
                if (mobileAssetJSONObject.has("app_download_url"))
                    storeUrl = mobileAssetJSONObject.getString("app_download_url");
            }

            // An empty string for appstore_update or mandatory makes charAt(0) throw
            // StringIndexOutOfBoundsException. That is not a JSONException, so onPostExecute sends
            // the user to the web view.
            if (mJSONObject.has("sync_service_manifest")) {
                final JSONObject mLayoutJSONObject = mJSONObject.getJSONObject("sync_service_manifest");
                if (mLayoutJSONObject.has("appstore_update"))
                    isStoreUpdate = mLayoutJSONObject.getString("appstore_update").charAt(0) == 'Y' ? true : false;

                if (mLayoutJSONObject.has("mandatory"))
                    mIsMandatoryUpdate = mLayoutJSONObject.getString("mandatory").charAt(0) == 'Y' ? true : false;

                // The file list, retry count and time lapse are read only when no store update is
                // flagged. With a store update, the list stays empty and mRetryCount keeps its
                // previous value.
                if (!isStoreUpdate) {
                    //Sync service manifest.
                    if (mLayoutJSONObject.has("file_list")) {
                        final JSONArray fileListJSONArray = mLayoutJSONObject.getJSONArray("file_list");
                        final int fileListLength = fileListJSONArray.length();
                        for (int i = 0; i < fileListLength; i++) {
                            // Each element is cast to String, so a non-string element throws
                            // ClassCastException and ends mapping through the generic catch in
                            // onPostExecute.
                            String url = (String) fileListJSONArray.get(i);
                            if (url != null) {
                                assetsFileMap.add(url);
                            }
                        }
                    }

                    if (mLayoutJSONObject.has("retry_count"))
                        mRetryCount = mLayoutJSONObject.getInt("retry_count");

                    if (mLayoutJSONObject.has("time_lapse"))
                        timeLapse = mLayoutJSONObject.getInt("time_lapse");
                }
            }

            // server_version arrives as a string and is parsed, so "3.2" becomes 3.2. It is read
            // only when no store update is flagged.
            if (!isStoreUpdate) {
                if (mJSONObject.has("application")) {
                    final JSONObject mApplicationJSONObject = mJSONObject.getJSONObject("application");
                    if (mApplicationJSONObject.has("server_version"))
                        mServerAssetVersion = Double.valueOf(mApplicationJSONObject.getString("server_version")).doubleValue();
                }
            }

            // Each listed name is matched case-insensitively, and unknown names are ignored. Most
            // names only switch on a flag in WUApplication. Iovation, Kochava, Appboy and
            // SiftScience also start their SDKs here, on the UI thread.
            if (mJSONObject.has("third_party_library_list")) {
                final JSONObject mThirdPartyLibraryListJSONObject = mJSONObject.getJSONObject("third_party_library_list");
                if (mThirdPartyLibraryListJSONObject.has("third_party_library")) {
                    final JSONArray thirdPartyLibraryJSONArray = mThirdPartyLibraryListJSONObject.getJSONArray("third_party_library");
                    int thirdPartyLibraryLength = thirdPartyLibraryJSONArray.length();
                    for (int i = 0; i < thirdPartyLibraryLength; i++) {
                        JSONObject thirdPartyLibraryJSONObject = thirdPartyLibraryJSONArray.getJSONObject(i);
                        if (thirdPartyLibraryJSONObject.has("name")) {
                            String libName = thirdPartyLibraryJSONObject.getString("name");
                            // Enabling Iovation also asks AndroidUtil for the Iovation string
                            // right away.
                            if (libName.equalsIgnoreCase("Iovation")) {
                                wuApp.setIovationEnabled(true);
                                AndroidUtil.getIovationString(MainActivity.this);
                            } else if (libName.equalsIgnoreCase("Omniture"))
                                wuApp.setAnalyticsEnabled(true);
                            else if (libName.equalsIgnoreCase("Kochava")) {
                                wuApp.setKochavaEnabled(true);
                                // Kochava is configured and sends its launch event as soon as it
                                // is listed.
                                startKochava();
                            } else if (libName.equalsIgnoreCase("Appboy")) {
                                wuApp.setAppboyEnabled(true);
                                Log.i("Braze_User "+ Appboy.getInstance(MainActivity.this).getCurrentUser().getUserId());
                                // A current Braze user whose id starts with "defaultUser" has its
                                // SDK data wiped before the session opens.
                                if(Appboy.getInstance(MainActivity.this).getCurrentUser().getUserId()!=null &&
                                        Appboy.getInstance(MainActivity.this).getCurrentUser().getUserId().startsWith("defaultUser")){
                                    Appboy.wipeData(MainActivity.this);
                                    Log.i("Braze_User if default and after wipe "+ Appboy.getInstance(MainActivity.this).getCurrentUser().getUserId());
                                }
                                // The session is opened here and again in every onStart while the
                                // flag stays on, and closed in onStop. The in-app message manager
                                // registered here is unregistered in onPause.
                                Appboy.getInstance(MainActivity.this).openSession(MainActivity.this);
                                AppboyInAppMessageManager.getInstance().registerInAppMessageManager(MainActivity.this);
                                AppboyInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(new CustomInAppMessageManagerListener(MainActivity.this));
                                // The country attribute and the APP LAUNCHED event are sent once,
                                // guarded by flags stored in WUApplication. The language attribute
                                // is sent on every mapping.
                                if (!wuApp.isCountryChosenTriggered()) {
                                    Appboy.getInstance(MainActivity.this).getCurrentUser().setCustomUserAttribute("COUNTRY", wuApp.getUserCountry());
                                    wuApp.setIsCountryChosenTriggered(true);
                                }
                                Appboy.getInstance(MainActivity.this).getCurrentUser().setCustomUserAttribute("Language App", wuApp.getUserLanguageCode());
                                if (!wuApp.isAppboyAppLaunchTriggered()) {
                                    Log.i("Braze_User deviceid "+ Appboy.getInstance(MainActivity.this).getDeviceId());
                                    AppboyProperties event = new AppboyProperties();
                                    event.addProperty("App Country", wuApp.getUserCountry());
                                    Appboy.getInstance(MainActivity.this).logCustomEvent("APP LAUNCHED", event);
                                    wuApp.setAppboyAppLaunchTriggered(true);
                                }
                            } else if (libName.equalsIgnoreCase("Branchio")) {
                                wuApp.setBranchIoEnabled(true);
                            } else if (libName.equalsIgnoreCase("Helpshift")) {
                                wuApp.setHelpshiftEnabled(true);
                            } else if (libName.equalsIgnoreCase("HelpshiftChat")) {
                                wuApp.setHelpshiftChatEnabled(true);
                            } else if (libName.equalsIgnoreCase("Evergage")) {
                                wuApp.setEvergageEnabled(true);
                            } else if (libName.equalsIgnoreCase("QuantumMetric")) {
                                wuApp.setQuantumMetricEnabled(true);
                            } else if (libName.equalsIgnoreCase("Shape")) {
                                // Nothing to set up for Shape.
                            } else if (libName.equalsIgnoreCase("blockroot")) {
                                // isBlockRoot is local to this task, so the root block applies
                                // only to this response and is not stored.
                                isBlockRoot = true;
                            } else if (libName.equalsIgnoreCase("Amplitude")) {
                                wuApp.setAmplitudeEnabled(true);
                            } else if (libName.equalsIgnoreCase("DisablePinning")) {
                                // DisablePinning sets the certificate check in WUApplication to
                                // false.
                                wuApp.setCertificateCheck(false);
                            } else if (libName.equalsIgnoreCase("SiftScience")) {
                                wuApp.setSiftScienceEnabled(true);
                                initializeSiftScience();
                            } else if (libName.equalsIgnoreCase("NuDetect")) {
                                wuApp.setNuDetectEnabled(true);
                            } else if (libName.equalsIgnoreCase("Apptimize")) {
                                wuApp.setApptimizeEnabled(true);
                            } else if (libName.equalsIgnoreCase("MParticle")) {
                                wuApp.setMParticleEnabled(true);
                            } else if (libName.equalsIgnoreCase("WuFingerprint")) {
                                wuApp.setWuFingerprintSdkEnabled(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the images, index pages, static data and templates of every country other than the
     * user's, keeping only the chosen country's assets. For a country code AB with a language code
     * L, it removes images/ab, index_L.html, static-data/L and templates/template_L.js.
     */
    private class DeleteOtherCountryFilesAsync extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // localeList is filled only by showLocaleDialog. Without it nothing is deleted and the
            // flag stays unset.
            if (localeList != null) {
                String imagePath = fileRoot.getAbsolutePath() + "/www/images/";
                String templatePath = fileRoot.getAbsolutePath() + "/www/templates/";
                String staticDataPath = fileRoot.getAbsolutePath() + "/www/static-data/";
                String indexPath = fileRoot.getAbsolutePath() + "/www/";
                for (LocaleCountryModel countryModel : localeList) {
                    // Country codes are compared ignoring case, and the image folder name uses the
                    // lowercase code.
                    if (!countryModel.getCountryCode().equalsIgnoreCase(wuApp.getUserCountry())) {
                        String countryCodeLowercase = countryModel.getCountryCode().toLowerCase(Locale.ENGLISH);
                        AndroidUtil.deleteFileOrDir(new File(imagePath + countryCodeLowercase));
                        for (LocaleLanguageModel languageModel : countryModel.getLanguageList()) {
                            AndroidUtil.deleteFileOrDir(new File(indexPath + "index_" + languageModel.getCountrySpecificCode() + ".html"));
                            AndroidUtil.deleteFileOrDir(new File(staticDataPath + languageModel.getCountrySpecificCode()));
                            AndroidUtil.deleteFileOrDir(new File(templatePath + "template_" + languageModel.getCountrySpecificCode() + ".js"));
                        }
                    }
                }
                // Recorded only after the loop, so afterCopyingAssetWithoutConfigSet does not
                // start the deletion again.
                wuApp.setOtherCountryAssetDeleted(true);
            }
            return null;
        }
    }

    /**
     * Common exit of every successful start-up path. When analytics is enabled,
     * AnalyticAsyncTask(false) first resolves the visitor id and then calls loadWebView itself.
     */
    private void gotoWebView() {
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        if (wuApp.isAnalyticsEnabled()) {
            new AnalyticAsyncTask(false).execute();
        } else {
            loadWebView();
        }
    }

    /**
     * Resolves the Adobe visitor id off the UI thread and stores it. The constructor flag picks
     * the follow-up: true sends lifecycle data (from onResume), false loads the page (from
     * gotoWebView).
     */
    public class AnalyticAsyncTask extends AsyncTask<String, Integer, String> {
        private boolean mIsStart = true;

        AnalyticAsyncTask(boolean mIsStart) {
            this.mIsStart = mIsStart;
        }

        @Override
        protected String doInBackground(String... params) {
            // The id is the first non-null of the Config user identifier and the Analytics
            // tracking identifier. If both are null, the stored id is left unchanged.
            String visitorId = null;
            // Accessing visitorID in app to set in analytics
            if (Config.getUserIdentifier() != null) {
                visitorId = Config.getUserIdentifier();
                Log.d("Omniture Config.getUserIdentifier() " + visitorId);
            } else if (com.adobe.mobile.Analytics.getTrackingIdentifier() != null) {
                visitorId = com.adobe.mobile.Analytics.getTrackingIdentifier();
                Log.d("Omniture Analytics.getTrackingIdentifier() " + visitorId);
            } else if (Visitor.getMarketingCloudId() != null) {
            }

            // The id is copied into WUApplication and into the static field of SessionPlugin, and
            // the query string then sends it as sdk_vid.
            if (visitorId != null) {
                Log.d("Omniture visitorId " + visitorId);
                wuApp.setVisitorId(visitorId);
                SessionPlugin.VISITOR_ID = visitorId;
            }
            return visitorId;
        }

        /**
         * The page load is skipped if the activity is already finishing by the time the id
         * arrives.
         */
        @Override
        protected void onPostExecute(String visitorId) {
            super.onPostExecute(visitorId);
            if (mIsStart) {
                triggerOmnitureLifeCycle();
            } else if (!MainActivity.this.isFinishing()) {
                loadWebView();
            }
        }
    }

    /**
     * Loads the index page for the stored language from the unzipped assets, passing app state as
     * query parameters. A language code L opens www/index_L.html followed by the string from
     * getQueryParamsString.
     */
    public void loadWebView() {
        loadUrl("file:///" + fileRoot.getAbsolutePath() + "/www/index_" + wuApp.getUserLanguage() + ".html" + getQueryParamsString(this));

        // The first-launch flag is cleared only after the URL is built, so the page receives
        // firstLaunch=true on the first launch only.
        if (wuApp.isFirstLaunch()) {
            wuApp.setFirstLaunch(false);
        }
        // The static field makes the Cordova view reachable for afterBranchioCallback,
        // afterWidgetClick and triggerOmniturePush.
        webView = appView;
        webView.clearCache();
    }

    /**
     * Static so that other classes can build the same query. Each value is appended in its string
     * form, in a fixed order, and read from WUApplication except the showWikoPromo result.
     */
    public static String getQueryParamsString(Context context) {
        final WUApplication wuApp = WUApplication.getInstance(context);
        return "?sdk_vid=" + wuApp.getVisitorId() +
                "&cc=" + wuApp.getUserCountry() +
                "&showRating=" + wuApp.getShowRating() +
                "&theme=" + wuApp.getTheme() +
                "&showWUPay=" + wuApp.isShowWUPayInstruction() +
                "&cookieSettings=" + wuApp.getCookieSettings() +
                "&firstLaunch=" + wuApp.isFirstLaunch() +
                "&isAppOpenedFromURL=" + wuApp.isOpenedFromLink() +
                "&clientVersion=" + wuApp.getVersion() +
                "&src=" + wuApp.getLinkFlow() +
                "&token=" + wuApp.getLinkToken() +
                "&hostNameKey=" + wuApp.getHostName() +
                "&hostNameKey3DS=" + wuApp.get3DSHostName() +
                "&spHostNameKey=" + wuApp.getSNPHostName() +
                "&isTransactional=" + wuApp.isTransactional() +
                "&isHelpShiftFaqEnabled=" + wuApp.isHelpshiftEnabled() +
                "&isHelpShiftChatEnabled=" + wuApp.isHelpshiftChatEnabled() +
                "&homePageCookie=" + wuApp.isHomePageCookieEnabled() +
                "&isCertificateCheckEnabled=" + wuApp.isNativeHttp() +
                "&wikoInstalled=" + wuApp.getPreInstalled() +
                "&wikoWelcomeText=" + AndroidUtil.showWikoPromo(context) +
                "&isEvergageEnabled=" + wuApp.isEvergageEnabled() +
                "&isNuDetectEnabled=" + wuApp.isNuDetectEnabled() +
                "&isQuantumMetricEnabled=" + wuApp.isQuantumMetricEnabled() +
                "&isAmplitudeEnabled=" + wuApp.isAmplitudeEnabled() +
                "&isApptimizeEnabled=" + wuApp.isApptimizeEnabled() +
                "&isWelcomeExperience=" + wuApp.isWelcomeExperience() +
                "&isWuFingerprintSdkEnabled=" + wuApp.isWuFingerprintSdkEnabled() +
                "&isMParticleEnabled=" + wuApp.isMParticleEnabled();
    }

    /**
     * Runs only when the current intent carries a data URI and the Branch flag is on. It is called
     * from hideInitializeDialog, onStart and onNewIntent, so one link can reach it more than once.
     */
    private void initDeepLinking() {
        if (getIntent().getData() != null && wuApp.isBranchIoEnabled()) {
            deepLinkInitializer = new DeepLinkInitializer(getIntent().getData(), wuApp, this);
            deepLinkInitializer.processResponse();
        }
    }

    /**
     * Returns null until loadWebView has run in this process.
     */
    public static CordovaWebView getWebView() {
        return webView;
    }

    /**
     * The dialog is built once and covers the screen without a title, and it cannot be cancelled.
     * It binds progressBar and progressIndicator, which the asset tasks write to, so it must run
     * before them.
     */
    public void showInitializeDialog() {
        Log.i("Showing initialize splash");
        if (initializeDialog == null) {
            initializeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            initializeDialog.setContentView(R.layout.dialog_initialize);
            initializeDialog.setCancelable(false);
            progressBar = (ProgressBar) initializeDialog.findViewById(R.id.progressBar1);
            progressIndicator = (TextView) initializeDialog.findViewById(R.id.progress_indicator);
        }
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        initializeDialog.show();
    }

    /**
     * Deep links are processed only after the splash is gone. Both steps are skipped while the
     * activity is finishing.
     */
    public void hideInitializeDialog() {
        if (!isFinishing() && initializeDialog != null && initializeDialog.isShowing())
            initializeDialog.dismiss();
        if (!isFinishing()) {
            initDeepLinking();
        }
    }

    /**
     * Only a showing dialog is dismissed, and not while the activity is finishing.
     */
    public void hideLocaleDialog() {
        if (!isFinishing() && localeDialog != null && localeDialog.isShowing()) {
            localeDialog.dismiss();
        }
    }

    /**
     * The dialog is built once. When the asset locale list has exactly one country with one
     * language, that locale is applied right away and no dialog is shown.
     */
    public void showLocaleDialog() {
        if (localeDialog == null) {
            AndroidUtil.setAppConfigs(this);
            // The locale list is read from the assets after the configs are loaded, and
            // DeleteOtherCountryFilesAsync later uses it.
            localeList = AndroidUtil.getLocaleFromAssetLocale(this);
            if (localeList != null && localeList.size() == 1) {
                if (localeList.get(0).getLanguageList().size() == 1) {
                    triggerLocaleSelected();
                    return;
                }
            }
            // The dialog is translucent, has no title and cannot be cancelled, so a locale must be
            // picked to continue.
            localeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            localeDialog.setContentView(R.layout.dialog_locale_selection);
            localeDialog.setCancelable(false);
            countryListView = (ListView) localeDialog.findViewById(R.id.listViewCountry);
            // Both list views share one LayoutParams object, vertically centred.
            LinearLayout.LayoutParams listViweParams = (LinearLayout.LayoutParams) countryListView.getLayoutParams();
            listViweParams.gravity = Gravity.CENTER_VERTICAL;
            countryListView.setLayoutParams(listViweParams);
            languageListView = (ListView) localeDialog.findViewById(R.id.listViewLanguage);
            languageListView.setLayoutParams(listViweParams);
            localeNextButton = (LinearLayout) localeDialog.findViewById(R.id.buttonLocaleNext);
            localePreviousButton = (LinearLayout) localeDialog.findViewById(R.id.buttonLocalePrevious);
            localeTitle = (TextView) localeDialog.findViewById(R.id.textViewLocaleTitle);
            // Several countries open on the country list, while a single country goes straight to
            // its languages.
            if (localeList.size() > 1) {
                showCountryList();
            } else {
                showLanguageList();
            }
            // Fixed content descriptions serve as accessibility labels for the two buttons.
            localePreviousButton.setContentDescription("Prev_Button");
            localeNextButton.setContentDescription("Next_Button");
            // Next confirms the locale when the language list is visible. Otherwise it advances to
            // the language list, which confirms immediately if the country has only one language.
            localeNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (languageListView.getVisibility() == View.VISIBLE) {
                        triggerLocaleSelected();
                    } else {
                        showLanguageList();
                    }
                }
            });
            // Going back resets the language index, because the next country may have fewer
            // languages.
            localePreviousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedLanguagePosition = 0;
                    showCountryList();
                }
            });
        }
        localeDialog.show();
    }

    /**
     * Stores the country code and the language-specific code at the selected positions, marks the
     * locale as chosen, and re-applies the activity locale.
     */
    private void triggerLocaleSelected() {
        LocaleCountryModel countryModel = localeList.get(selectedCountryPosition);
        wuApp.setUserCountry(countryModel.getCountryCode());
        wuApp.setUserLanguage(countryModel.getLanguageList().get(selectedLanguagePosition).getCountrySpecificCode());
        wuApp.setLocaleSelected(true);
        updateActivityLocale();
        hideLocaleDialog();
        // The other half of the start-up join: it continues only if CopyAssetsAsyncTask has
        // already finished. Otherwise that task's onPostExecute continues.
        if (wuApp.didAssetWidgetsHasBeenCopied()) afterCopyingAsset();
    }

    /**
     * The adapter is created only once and keeps the selection across back and next. A click
     * stores the position and marks the row through the adapter.
     */
    private void showCountryList() {
        if (countryListView.getAdapter() == null) {
            final LocaleArrayAdapter countryListAdapter = new LocaleArrayAdapter(MainActivity.this,
                    R.layout.locale_row, R.id.localeText, localeList.toArray(), selectedCountryPosition, true);
            countryListView.setAdapter(countryListAdapter);
            countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedCountryPosition = position;
                    countryListView.invalidateViews();
                    countryListAdapter.setLocaleItemSelected(view, position);
                }
            });
        }
        countryListView.invalidateViews();
        // Scrolls so that the selected row sits 100 pixels below the top of the list.
        countryListView.setSelectionFromTop(selectedCountryPosition, 100);
        countryListView.setVisibility(View.VISIBLE);
        languageListView.setVisibility(View.INVISIBLE);
        localePreviousButton.setVisibility(View.INVISIBLE);
        // Region names containing acs, mcc or apac in any letter case get the alternative country
        // title.
        if (wuApp.getRegionName().toLowerCase().contains("acs") ||
                wuApp.getRegionName().toLowerCase().contains("mcc") ||
                wuApp.getRegionName().toLowerCase().contains("apac")) {
            localeTitle.setText(getString(R.string.locale_country_title_receiver));
        } else {
            localeTitle.setText(getString(R.string.locale_country_title));
        }
        localeNextButton.findViewById(R.id.imageViewNext).setVisibility(View.VISIBLE);
        ((TextView) localeNextButton.findViewById(R.id.textViewLocaleNext)).setText(getString(R.string.locale_next));
    }

    /**
     * Shows a language list only when the chosen country has several languages. Otherwise it
     * confirms the locale at once with language index 0.
     */
    private void showLanguageList() {
        if (localeList.get(selectedCountryPosition).getLanguageList().size() > 1) {
            List<LocaleLanguageModel> languageList = localeList.get(selectedCountryPosition).getLanguageList();
            // A new adapter is built on every call, because the country, and so the list, may have
            // changed.
            final LocaleArrayAdapter languageAdapter = new LocaleArrayAdapter(this,
                    R.layout.locale_row, R.id.localeText, languageList.toArray(), selectedLanguagePosition, false);
            languageListView.setAdapter(languageAdapter);
            languageListView.setSelectionFromTop(selectedLanguagePosition, 100);
            languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedLanguagePosition = position;
                    languageListView.invalidateViews();
                    languageAdapter.setLocaleItemSelected(view, position);
                }
            });
            languageListView.setVisibility(View.VISIBLE);
            countryListView.setVisibility(View.INVISIBLE);
            if (wuApp.getRegionName().toLowerCase().contains("cz")) {
                localeTitle.setText(getString(R.string.locale_language_title_cz));
            } else {
                localeTitle.setText(getString(R.string.locale_language_title));
            }
            ((TextView) localeNextButton.findViewById(R.id.textViewLocaleNext)).setText(getString(R.string.locale_done));
            localeNextButton.findViewById(R.id.imageViewNext).setVisibility(View.GONE);
            // The previous button appears only if the country list was ever shown, so a
            // single-country setup has no way back.
            if (countryListView.getAdapter() != null) {
                localePreviousButton.setVisibility(View.VISIBLE);
            }
        } else {
            triggerLocaleSelected();
        }
    }

    /**
     * Each empty stored value falls back to the device value independently. On a first launch with
     * nothing stored, the device language and country are used.
     */
    private void updateActivityLocale() {
        String userLanguage = wuApp.getUserLanguageCode();
        String userCountry = wuApp.getUserCountry();
        AndroidUtil.updateActivityLocale(this,
                userLanguage.isEmpty() ? AndroidUtil.getDeviceLanguage(this) : userLanguage,
                userCountry.isEmpty() ? AndroidUtil.getDeviceCountry(this) : userCountry);
    }

    /**
     * Needs camera permission first. Without it, the permission is requested with the CardIo
     * marker, and once granted onRequestPermissionsResult calls this method again with the
     * callback stored here.
     */
    public void startCardIo(CallbackContext currentCallbackContext) {
        callbackContext = currentCallbackContext;
        if (checkCameraPermission()) {
            Intent scanIntent = new Intent(this, CardIOActivity.class);

            // The scan asks for neither expiry, CVV nor postal code. It suppresses manual entry
            // and the confirmation screen, hides the logo and uses the user's language code.
            scanIntent.putExtra("io.card.payment.requireExpiry", false);
            scanIntent.putExtra("io.card.payment.requireCVV", false);
            scanIntent.putExtra("io.card.payment.requirePostalCode", false);

            //hides the manual entry button
            scanIntent.putExtra("io.card.payment.suppressManual", true);
            scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
            //to hide cardio logo
            scanIntent.putExtra("io.card.payment.hideLogo", true);
            scanIntent.putExtra("io.card.payment.languageOrLocale", wuApp.getUserLanguageCode());
            startActivityForResult(scanIntent, CARD_SCAN_REQUEST_CODE);
        } else {
            // callbackContext is set above, and requestPermission keeps it for the CardIo module,
            // so onRequestPermissionsResult can restart the scan with it.
            requestPermission("CAMERA", null, PERMISSION_REQUEST_MODULE_CARDIO);
        }
    }

    /**
     * The result answers the callback with "OK" or "ERROR", depending only on the result code.
     */
    public void startSofort(String url, CallbackContext currentCallbackContext) {
        callbackContext = currentCallbackContext;
        Intent mobileLibraryIntent = new Intent(MainActivity.this, MobileLibrary.class);
        mobileLibraryIntent.putExtra(mExtraPaymentUrl, url);
        startActivityForResult(mobileLibraryIntent, SOFORT_REQUEST_CODE);
    }

    /**
     * The payment JSON is passed as a string in the "payment" extra. onActivityResult returns the
     * payResult extra encoded with Gson.
     */
    public void doSinglePayment(final JSONObject params,
                             CallbackContext currentCallbackContext) {
        callbackContext = currentCallbackContext;
        Log.i("doSinglePayment---"+ params);
        Log.i("doSinglePayment string---"+ params.toString());
        Intent tapNGoPayment = new Intent(MainActivity.this, TapnGoPayment.class);
        tapNGoPayment.putExtra("payment", params.toString());
        startActivityForResult(tapNGoPayment, TAPNGO_REQUEST_CODE);
    }

    /**
     * The callback receives the url extra, and only when the screen returns RESULT_OK.
     */
    public void startTrustly(String url, CallbackContext currentCallbackContext) {
        callbackContext = currentCallbackContext;
        Intent trustlyIntent = new Intent(MainActivity.this, LoadUrlActivity.class);
        trustlyIntent.putExtra(LoadUrlActivity.LOAD_URL, url);
        startActivityForResult(trustlyIntent, TRUSTLY_REQUEST_CODE);
    }

    /**
     * When there is no network, only the alert is shown, and the stored callback gets no answer
     * from this method.
     */
    public void signinWithGoogle(CallbackContext currentCallbackContext) {
        callbackContext = currentCallbackContext;
        if (!AndroidUtil.isNetworkAvailable(this)) {
            showNetworkUnavailableAlert();
        } else {
            Intent signInIntent = new Intent(this, IdentityToolkitActivity.class);
            signInIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(signInIntent, SIGNIN_WITH_GOOGLE);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * On a successful result the content and the returned urlparam are shared through the system
     * chooser, and the callback receives the same message.
     */
    public void startVouchr(final String content, final String subject,
                            final String jwtUrl, CallbackContext currentCallbackContext) {
        callbackContext = currentCallbackContext;
        Intent egreetingsIntent =  new Intent(MainActivity.this, EGreetingActivity.class);
        egreetingsIntent.putExtra("jwturl", jwtUrl);
        egreetingsIntent.putExtra("content", content);
        egreetingsIntent.putExtra("subject", subject);
        egreetingsIntent.putExtra("showHeader", true);
        startActivityForResult(egreetingsIntent, VOUCHR_REQUEST_CODE);
    }

    /**
     * The header and the done button are shown only for non-empty texts. The result arrives under
     * MYWU_REQUEST_CODE as "OK" or "ERROR".
     */
    public void triggerCustumInAppBrowser(String urlStr, String headerText, String doneText,
                                          CallbackContext callbackContext, boolean isExternal) {
        this.callbackContext = callbackContext;
        Intent trustlyIntent = new Intent(this, LoadUrlActivity.class);
        trustlyIntent.putExtra(LoadUrlActivity.LOAD_URL, urlStr);
        trustlyIntent.putExtra(LoadUrlActivity.OPEN_URL_EXTERNAL, isExternal);
        // TextUtils.isEmpty already treats null as empty, so the null check only repeats it.
        if (headerText != null && !TextUtils.isEmpty(headerText)) {
            trustlyIntent.putExtra(LoadUrlActivity.SHOW_HEADER, true);
            trustlyIntent.putExtra(LoadUrlActivity.HEADER_TEXT, headerText);
        } else {
            trustlyIntent.putExtra(LoadUrlActivity.SHOW_HEADER, false);
        }
        if (doneText != null && !TextUtils.isEmpty(doneText)) {
            trustlyIntent.putExtra(LoadUrlActivity.SHOW_DONE, true);
            trustlyIntent.putExtra(LoadUrlActivity.DONE_TEXT, doneText);
        } else {
            trustlyIntent.putExtra(LoadUrlActivity.SHOW_DONE, false);
        }
        startActivityForResult(trustlyIntent, MYWU_REQUEST_CODE);
    }

    /**
     * Configures Kochava with the GUID from resources and an attribution listener that does
     * nothing, then sends an APP LAUNCHED event with an empty value.
     */
    private void startKochava() {
        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid(getString(R.string.kochava_key))
                .setAttributionUpdateListener(new AttributionUpdateListener() {
                    @Override
                    public void onAttributionUpdated(String attributionData) {
                    }
                }));

        Tracker.sendEvent("APP LAUNCHED", "");
    }

    /**
     * Shows the Helpshift FAQs with the SDK language set from the stored codes. Language "en" and
     * country "us" give "en_US".
     */
    public void startHelpShiftFaq() {
        Support.setSDKLanguage(wuApp.getUserLanguageCode() + "_" + wuApp.getUserCountry().toUpperCase());

        HashMap<String, Object> hsConfig = new HashMap<>();

        // Unless chat is enabled, the Contact Us entry is never offered from the FAQ screen.
        if (!wuApp.isHelpshiftChatEnabled()) {
            hsConfig.put("enableContactUs", Support.EnableContactUs.NEVER);
        }

        HashMap customMetadata = new HashMap();
        customMetadata.put("User Country Code", wuApp.getUserCountry());
        hsConfig.put("hs-custom-metadata", customMetadata);

        Support.showFAQs(this, hsConfig);
    }

    /**
     * Opens a Helpshift conversation with the same language and country metadata as the FAQ
     * screen, without a contact-us restriction.
     */
    public void startHelpShiftChat() {
        Support.setSDKLanguage(wuApp.getUserLanguageCode() + "_" + wuApp.getUserCountry().toUpperCase());

        HashMap<String, Object> hsConfig = new HashMap<>();

        HashMap customMetadata = new HashMap();
        customMetadata.put("User Country Code", wuApp.getUserCountry());
        hsConfig.put("hs-custom-metadata", customMetadata);

        Support.showConversation(this, hsConfig);
    }

    /**
     * Opens Sift with the account id and beacon key from resources and starts collection.
     * onResume, onPause and onDestroy then resume, pause and close it while the flag is on.
     */
    private void initializeSiftScience() {
        Log.i("initializeSiftScience");
        Sift.Config config = new Sift.Config.Builder()
                .withAccountId(getString(R.string.sift_science_accound_id))
                .withBeaconKey(getString(R.string.sift_science_beacon_key))
                .build();
        Sift.open(this, config);
        Sift.collect();
    }

    /**
     * A null id clears the Sift user. Any other value, including an empty string, is set as the
     * user id.
     */
    public void setSiftScienceUserid(String userID) {
        Log.i("setSiftScienceUserid calling");
        if (userID == null) {
            Sift.unsetUserId();
        } else {
            Sift.setUserId(userID);
        }
    }

    /**
     * Does nothing until both the Branch parameters and the web view exist. The parameters are
     * encoded by BranchIOAdapter before being placed into the JavaScript call.
     */
    public static void afterBranchioCallback() {
        if (branchioParams != null && getWebView() != null) {
            getWebView().loadUrl("javascript:angular.element(document.body).scope().branchIOCallBack("+ BranchIOAdapter.encodeForJavascriptUrl(branchioParams.toString()) + " );");
        }
    }

    public static void afterWidgetClick() {
        if (widgetParams != null && getWebView() != null) {
            Log.i("R3Widget - "+ widgetParams.toString());
            // widgetParams is inserted as a JSON object literal into the JavaScript call.
            getWebView().loadUrl("javascript:angular.element(document.body).scope().navigateFromNativeMenuItem("+ widgetParams + ");");
        }
    }

    public void showHybridLoadingSpinner() {
        Log.d("Show Loading Dialog");
        loadUrl("javascript:angular.element(document.body).scope().showHybridLoadingSpinner();");
    }

    public void hideHybridLoadingSpinner() {
        Log.d("Hide Loading Dialog");
        loadUrl("javascript:angular.element(document.body).scope().hideHybridLoadingSpinner();");
    }

    /**
     * Reads the launch extras and, when the widget flag is set, builds widgetParams from the
     * widgetFlow extra and the stored widget JSON. Keys are renamed on the way, for example
     * selectedCountry to receivercountry. Parsing errors are only logged.
     */
    private void checkWidgetData() {
        Log.i("R3Widget onStart");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            Log.i("R3Widget bundle present");
            // Also marks the static isOpenedFromWidget flag, which triggerOmnitureLifeCycle reads.
            if (bundle.getBoolean("isTriggeredFromWidget", false)) {
                Log.i("R3Widget IS_TRIGGERED_FROM_WIDGET" + bundle.getString("widgetFlow"));
                isOpenedFromWidget = true;
                try {
                    widgetParams = new JSONObject();
                    widgetParams.put("src", bundle.getString("widgetFlow", ""));
                    // Only keys present in the stored JSON are copied, so a missing key is left
                    // out of widgetParams.
                    if (!TextUtils.isEmpty(wuApp.getWidgetData())) {
                        JSONObject json = new JSONObject(wuApp.getWidgetData());
                        if (json.has("selectedCountry")) {
                            widgetParams.put("receivercountry", json.getString("selectedCountry"));
                        }
                        if (json.has("sendAmount")) {
                            widgetParams.put("sendamout", json.getString("sendAmount"));
                        }
                        if (json.has("selectedCurrency")) {
                            widgetParams.put("receivercurrency", json.getString("selectedCurrency"));
                        }
                        if (json.has("deliveryType")) {
                            widgetParams.put("delivery", json.getString("deliveryType"));
                        }
                        if (json.has("paymentType")) {
                            widgetParams.put("payment", json.getString("paymentType"));
                        }
                    }
                    // During onCreate the web view usually does not exist yet, so this call does
                    // nothing then.
                    MainActivity.afterWidgetClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The log lines only trace which conditions hold. The page is called once per process, when
     * the web view exists and the flow is non-empty.
     */
    public static void triggerOmniturePush() {
        Log.d("Omniture@@@@ triggerOmniturePush Method");
        if (getWebView() != null) {
            Log.d("Omniture@@@@ triggerOmniturePush 1 getWebView() != null");
        }
        if (!OMNITURE_PUSH_CALLED) {
            Log.d("Omniture@@@@ triggerOmniturePush 2 !OMNITURE_PUSH_CALLED");
        }
        if (OMNITURE_PUSH_FLOW != null) {
            Log.d("Omniture@@@@ triggerOmniturePush 3 OMNITURE_PUSH_FLOW!=null");
        }
        if (OMNITURE_PUSH_FLOW != null && !OMNITURE_PUSH_FLOW.isEmpty()) {
            Log.d("Omniture@@@@ triggerOmniturePush 4 !OMNITURE_PUSH_FLOW.isEmpty()");
        }
        if (OMNITURE_PUSH_PROMO != null && !OMNITURE_PUSH_PROMO.isEmpty()) {
            Log.d("Omniture@@@@ triggerOmniturePush 5 !OMNITURE_PUSH_PROMO.isEmpty()");
        }
        // A null promo is concatenated as the text "null" into the second argument.
        if (getWebView() != null && !OMNITURE_PUSH_CALLED && OMNITURE_PUSH_FLOW != null && !OMNITURE_PUSH_FLOW.isEmpty()) {
            getWebView().loadUrl("javascript:angular.element(document.body).scope().navigateFromShortCutMenuItem('"
                    + OMNITURE_PUSH_FLOW + "','" + OMNITURE_PUSH_PROMO + "');");
            OMNITURE_PUSH_CALLED = true;
        }
    }

    /**
     * Sends a "First Time" action with the lowercase language and country codes.
     */
    public void triggerOmnitureFirstTimeEvent() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("language", wuApp.getUserLanguageCode().toLowerCase(Locale.ENGLISH));
        data.put("country", wuApp.getUserCountry().toLowerCase(Locale.ENGLISH));
        Log.i("Omniture - First Time");
        com.adobe.mobile.Analytics.trackAction("First Time", data);
    }

    /**
     * createConfirmDeviceCredentialIntent returns null when no secure lock screen is set. In that
     * case nothing is launched and the stored callback gets no answer.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startScreenLock(CallbackContext currentCallbackContext, Boolean isBeforeLogin) {
        callbackContextScreenLock = currentCallbackContext;
        mIsBeforeLogin = isBeforeLogin;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        Intent i = km.createConfirmDeviceCredentialIntent(getResources().getString(R.string.unlock),
                                                          getResources().getString(R.string.confirm_pattern));
        if (i != null)
            startActivityForResult(i, PIN_LOCK_REQUEST_CODE);
    }

    /**
     * The new intent replaces the old one first, so initDeepLinking and checkWidgetData read the
     * new link or widget extras.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        setIntent(newIntent);
        Log.i("onNewIntent");
        initDeepLinking();
        checkWidgetData();
    }

    /**
     * Deep linking is skipped while the static Appboy flow flag is set. The Braze session opened
     * here is closed in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!appboyFlowCalled)
            initDeepLinking();
        if (wuApp.isAppboyEnabled()) {
            Appboy.getInstance(this).openSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wuApp.isAppboyEnabled()) {
            Appboy.getInstance(this).closeSession(this);
        }
    }

    /**
     * Each resume resolves the visitor id if none is stored and then sends lifecycle data, or
     * sends the data directly. Once the page exists, it is asked to reload its permission state
     * when the URL hash contains settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wuApp.getVisitorId().isEmpty()) {
            Log.d("Omniture VistorId is null so generating");
            new AnalyticAsyncTask(true).execute();
        } else {
            Log.d("Omniture VistorId is not null so trigger lifecycle");
            triggerOmnitureLifeCycle();
        }
        if (wuApp.isSiftScienceEnabled()) {
            Sift.resume(this);
        }
        if (getWebView() != null) {
            loadUrl("javascript:if(location.hash.indexOf('settings') != -1) {angular.element(document.body).scope().getAppPermissions();}");
        }
    }

    /**
     * Pauses Adobe lifecycle collection and the SDKs that onResume resumes or
     * mapInitializeAppResponse registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
        if (wuApp.isAppboyEnabled())
            AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(this);
        if (wuApp.isSiftScienceEnabled())
            Sift.pause();
        // In kiosk mode, the task is moved back to the front whenever the activity pauses.
        if(mIsKioskMode) {
            ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
        }
    }

    /**
     * In kiosk mode the back key does nothing.
     */
    @Override
    public void onBackPressed() {
        if(!mIsKioskMode) {
            super.onBackPressed();
        }
    }

    /**
     * In kiosk mode finish does nothing, including the finish called by the asset-failure dialog.
     */
    @Override
    public void finish() {
        if(!mIsKioskMode) {
            super.finish();
        }
    }

    /**
     * Outside kiosk mode this only forwards to super. In kiosk mode, losing focus closes system
     * dialogs and brings the task back to the front.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(!mIsKioskMode) {
            super.onWindowFocusChanged(hasFocus);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        if(!hasFocus) {
            System.out.println("Focus lost - closing system dialogs");
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            // The close broadcast is sent again after 500 ms from a Timer thread, for a dialog
            // that opens after the first broadcast.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    sendBroadcast(closeDialog);
                }
            }, 500);
        }
    }

    /**
     * Keys that kiosk mode lets through. The set is empty and never changed here, so in kiosk mode
     * every key is consumed.
     */
    private static volatile Set<Integer> allowedKeys = Collections.EMPTY_SET;

    /**
     * In kiosk mode a key not in allowedKeys returns true, which consumes it before super sees it.
     * Outside kiosk mode the event goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (mIsKioskMode && !allowedKeys.contains(event.getKeyCode())) || super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the Cordova view's cache and history and closes Sift. In kiosk mode it also destroys
     * the status bar overlay if one is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.clearCache();
            appView.clearHistory();
        }
        if (wuApp.isSiftScienceEnabled())
            Sift.close();
        if (mIsKioskMode && (statusBarOverlay != null)) {
            statusBarOverlay.destroy(this);
            statusBarOverlay = null;
        }
    }

    /**
     * Sends Adobe lifecycle data with the country, language, platform, time and visitor id, adding
     * the build source when the app is preinstalled. A second, widget-specific call runs only when
     * the widget flow was called and the app was opened from the widget.
     */
    private void triggerOmnitureLifeCycle() {
        HashMap data = new HashMap();
        data.put("country", wuApp.getUserCountry().toLowerCase(Locale.ENGLISH));
        data.put("language", wuApp.getUserLanguageCode().toLowerCase(Locale.ENGLISH));
        data.put("platform", "mobileapp");
        data.put("timeparting  ", AndroidUtil.getCurrentTimeForAnalytics());
        data.put("vid  ", wuApp.getVisitorId());

        // getPreInstalled is compared with the exact string "true".
        if (wuApp.getPreInstalled().equals("true")) {
            data.put("wuapp.buildsource", "preinstalled");
        }
        Config.collectLifecycleData(this, data);
        if (isWidgetFlowCalled && isOpenedFromWidget) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String appVersionName = pInfo.versionName;
                String appVersionCode = " (" + pInfo.versionCode + ")";
                // versionName "5.2" with versionCode 42 gives "5.2 (42)". A versionName that is
                // not a number, such as "5.2.1", makes parseDouble throw, and the catch below
                // skips the rest of the widget data.
                data.put("wuappbundleversion", Double.parseDouble(appVersionName) + appVersionCode);
                data.put("wuappbundleid", getPackageName());
                data.put("timeparting  ", AndroidUtil.getCurrentTimeForAnalytics());
                data.put("wuappvid  ", wuApp.getVisitorId());
                Config.collectLifecycleData(this, data);
                // The widget page-load state is tracked only before the web view exists, using the
                // src stored in widgetParams.
                if (isOpenedFromWidget && getWebView() == null) {
                    Log.i("R3Widget triggerOmnitureLifeCycle sc_widget_page_load");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("wuappwidgetname",
                            AndroidUtil.getWidgetLinkForAnalytics(this, widgetParams.getString("src")));
                    com.adobe.mobile.Analytics.trackState("sc_widget_page_load", map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkCameraPermission() {
        //Check Camera Permission.
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Answers only when a callback is stored, because the whole switch is skipped when
     * callbackContext is null. For camera and storage, a denial without a rationale shows the
     * alert and one with a rationale shows a toast. Contacts, phone and location do the reverse.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callbackContext != null) {
            switch (requestCode) {
                case CAMERA_PERMISSION_REQUEST_CODE:
                    //For Camera Permission
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (permissionRequestModule.equals(PERMISSION_REQUEST_MODULE_CARDIO)) {
                            startCardIo(callbackContext);
                        } else {
                            callbackContext.success();
                        }
                    } else {
                        // shouldShowRequestPermissionRationale returns false after a denial with
                        // "don't ask again", and in that case the settings alert is shown.
                        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                            showPermissionDenyAlert();
                        } else {
                            Toast.makeText(this, getString(R.string.toast_permission_deny_camera), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case CONTACTS_PERMISSION_REQUEST_CODE:
                    //For Contact Permission
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callbackContext.success();
                    } else {
                        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS)) {
                            Toast.makeText(this, getString(R.string.toast_permission_deny_contacts), Toast.LENGTH_SHORT).show();
                        } else {
                            showPermissionDenyAlert();
                        }
                    }
                    break;
                case PHONE_PERMISSION_REQUEST_CODE:
                    //For Phone State Permission
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Nothing to do when granted.
                    } else {
                        if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                            Toast.makeText(this, getString(R.string.toast_permission_deny_phone), Toast.LENGTH_SHORT).show();
                        } else {
                            showPermissionDenyAlert();
                        }
                    }
                    break;
                case LOCATION_PERMISSION_REQUEST_CODE:
                    //For Location Permission
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callbackContext.success();
                    } else {
                        if(!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.makeText(this, getString(R.string.toast_permission_deny_location), Toast.LENGTH_SHORT).show();
                        } else {
                            showPermissionDenyAlert();
                        }
                    }
                    break;
                case READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                    //For Read External Storage Permission
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callbackContext.success();
                    } else {
                        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showPermissionDenyAlert();
                        } else {
                            Toast.makeText(this, getString(R.string.toast_permission_deny_read_external_storage), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Accepts the names CAMERA, CONTACTS, LOCATION, PHONESTATE and READ_EXTERNAL_STORAGE, and any
     * other name does nothing. If the permission is already granted, the callback succeeds at
     * once, except for PHONESTATE, which never answers.
     */
    public void requestPermission(String permissionName, CallbackContext currentCallbackContext,
                                  String requestModuleType) {
        permissionRequestModule = requestModuleType;
        // For CardIo the callback set by startCardIo is kept. A null callback passed here would
        // otherwise replace it.
        if (!permissionRequestModule.equals(PERMISSION_REQUEST_MODULE_CARDIO)) {
            //Don't set callbackContext here in case of CardIo, need to set that only to start CardIo intent.
            callbackContext = currentCallbackContext;
        }
        // Permission names are matched exactly and case-sensitively.
        if (permissionName.equals("CAMERA")) {
            //Check Camera Permission.
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST_CODE);
            } else {
                if (currentCallbackContext != null) {
                    currentCallbackContext.success();
                }
            }
        } else if (permissionName.equals("CONTACTS")) {
            //Check Contact Permission.
            int contactPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            if (contactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.READ_CONTACTS},
                        CONTACTS_PERMISSION_REQUEST_CODE);
            } else {
                if (currentCallbackContext != null) {
                    currentCallbackContext.success();
                }
            }
        } else if (permissionName.equals("LOCATION")) {
            //Check Location Permission.
            int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                if (currentCallbackContext != null) {
                    currentCallbackContext.success();
                }
            }
        } else if (permissionName.equals("PHONESTATE")) {
            //Check Phone State Permission.
            int phonePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (phonePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.READ_PHONE_STATE},
                        PHONE_PERMISSION_REQUEST_CODE);
            }
        } else if (permissionName.equals("READ_EXTERNAL_STORAGE")) {
            //Check Read external storage Permission.
            int storagePermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            } else {
                if (currentCallbackContext != null) {
                    currentCallbackContext.success();
                }
            }
        }
    }

    /**
     * Each case answers the callback stored by the start* method that used its request code. An
     * unknown request code is left to super.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject resultObject;
        switch (requestCode) {
            // Any result other than RESULT_OK, including a cancel, gives "ERROR".
            case SOFORT_REQUEST_CODE:
                String sofortResult = (resultCode == RESULT_OK) ? "OK" : "ERROR";
                if (callbackContext != null) {
                    callbackContext.success(sofortResult);
                }
                break;
            // The callback receives the formatted card number, plus expiry month and year when
            // they are valid. A cancelled scan with no result extra gets no answer.
            case CARD_SCAN_REQUEST_CODE:
                resultObject = new JSONObject();
                if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                    try {
                        CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                        resultObject.put("cardNumber", scanResult.getFormattedCardNumber());
                        if (scanResult.isExpiryValid()) {
                            resultObject.put("expMonth", scanResult.expiryMonth);
                            resultObject.put("expYear", scanResult.expiryYear);
                        }
                        if (callbackContext != null) {
                            callbackContext.success(resultObject);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            // Only RESULT_OK with a url extra answers. Any other outcome leaves the callback
            // unanswered.
            case TRUSTLY_REQUEST_CODE:
                String trustlyResult = "";
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("url")) {
                        trustlyResult = data.getStringExtra("url");
                        if (callbackContext != null) {
                            callbackContext.success(trustlyResult);
                        }
                    }
                }
                break;
            // The in-app browser reports only "OK" or "ERROR", with no data.
            case MYWU_REQUEST_CODE:
                String result = (resultCode == RESULT_OK) ? "OK" : "ERROR";
                if (callbackContext != null) {
                    callbackContext.success(result);
                }
                break;
            // Success sends the token and email extras, and any other outcome sends an error
            // object.
            case SIGNIN_WITH_GOOGLE:
                JSONObject tokenResult = new JSONObject();
                try {
                    if (resultCode == RESULT_OK && data != null) {
                        tokenResult.put("token", data.getExtras().getString("token"));
                        tokenResult.put("email", data.getExtras().getString("email"));
                        callbackContext.success(tokenResult);
                    } else {
                        tokenResult.put("error", "error");
                        callbackContext.error(tokenResult);
                    }
                } catch (JSONException e) {
                }

                break;
            // The payResult string is JSON-encoded with Gson, so abc arrives as "abc" with quotes
            // and a missing value as null. A non-OK result without data gives an empty string.
            case TAPNGO_REQUEST_CODE:
                Log.i("in tap n go result");
                Gson gson = new Gson();
                if (resultCode == RESULT_OK && data !=null) {
                    Log.i("gson"+gson.toJson(""));
                    String paymentIntegrationResult = data.getExtras().getString("payResult");
                    Log.i("in tap n go result ok "+paymentIntegrationResult);
                    callbackContext.success(gson.toJson(paymentIntegrationResult));
                }  else {
                    if(data!=null) {
                        String paymentIntegrationResult = data.getExtras().getString("payResult");
                        Log.i("in tap n go result cancel "+paymentIntegrationResult);
                        Log.i("gson"+gson.toJson(paymentIntegrationResult));
                        callbackContext.success(gson.toJson(paymentIntegrationResult));
                    }
                    else {
                        callbackContext.success("");
                    }
                }
                break;
            // Before login the callback receives "success". After login it receives the stored
            // fingerprint username and password. A cancel shows a toast, and RESULT_FIRST_USER
            // does nothing.
            case PIN_LOCK_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        if (mIsBeforeLogin) {
                            if (callbackContextScreenLock != null) {
                                callbackContextScreenLock.success("success");
                            }
                        } else {
                            JSONObject json = new JSONObject();
                            json.put("username", wuApp.getFingerprintUsername());
                            json.put("password", wuApp.getFingerprintPassword());
                            if (callbackContextScreenLock != null) {
                                callbackContextScreenLock.success(json);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == RESULT_FIRST_USER) {
                }
                else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.toast_fingerprint_fail), Toast.LENGTH_SHORT).show();
                }
                break;
                // The shared text is the content extra, a newline and the urlparam extra, with the
                // subject from the subject extra.
                case VOUCHR_REQUEST_CODE :
                    Log.i("I am here");
                    if (resultCode == RESULT_OK && data !=null && data.hasExtra("urlparam")) {
                        String message = data.getStringExtra("content") + "\n" + data.getStringExtra("urlparam");
                        Log.i("message voucherEndUrl"+message);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.getStringExtra("subject"));
                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                        if(callbackContext!=null){
                            callbackContext.success(message);
                        }
                    }
                    break;
        }
    }

    /**
     * Its button posts InitializeApp again, so this alert stays the retry loop until the service
     * answers.
     */
    private void showServiceUnavailableAlert() {
        if (serviceUnavailableAlertDialog == null) {
            serviceUnavailableAlertDialog = new CustomDialog(this);
            serviceUnavailableAlertDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serviceUnavailableAlertDialog.dismissDialog();
                    new InitializeAppAsyncTask().execute(wuApp.getPsUrl());
                }
            });

            serviceUnavailableAlertDialog.createDialog(10);
        }
        if (!serviceUnavailableAlertDialog.isShowing())
            serviceUnavailableAlertDialog.showDialog();
    }

    /**
     * The button checks the network again. If still offline, it shows this alert again; otherwise
     * it posts InitializeApp. signinWithGoogle uses the same dialog, so its button also starts
     * InitializeApp.
     */
    private void showNetworkUnavailableAlert() {
        if (networkUnavailableAlertDialog == null) {
            networkUnavailableAlertDialog = new CustomDialog(this);
            networkUnavailableAlertDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkUnavailableAlertDialog.dismissDialog();
                    if (!AndroidUtil.isNetworkAvailable(MainActivity.this))
                        showNetworkUnavailableAlert();
                    else
                        new InitializeAppAsyncTask().execute(wuApp.getPsUrl());
                }
            });

            networkUnavailableAlertDialog.createDialog(0);
        }
        if (!networkUnavailableAlertDialog.isShowing())
            networkUnavailableAlertDialog.showDialog();
    }

    /**
     * The dialog is built once, and its button only dismisses it.
     */
    private void showPermissionDenyAlert() {
        if (permissionAlertDialog == null) {
            permissionAlertDialog = new CustomDialog(this);
            permissionAlertDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionAlertDialog.dismissDialog();
                }
            });

            permissionAlertDialog.createDialog(11);
        }
        if (!permissionAlertDialog.isShowing())
            permissionAlertDialog.showDialog();
    }

    /**
     * The dialog has no buttons and cannot be cancelled, so the app stays blocked behind it.
     */
    private void showBlockRootAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(this.getString(R.string.block_rooted_device));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Enables the FxWidget component. DONT_KILL_APP keeps the running process alive while the
     * change is applied.
     */
    public void enableHomeScreenWidget() {
        ComponentName componentName = new ComponentName(this, FxWidget.class);
        getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
