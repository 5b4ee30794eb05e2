/*
 * Bridges JavaScript calls from the Cordova web layer to native Android features. execute compares
 * the action string against the constants below in one if-else chain and runs a single branch, or
 * the final else for an unknown action. Most branches read or write settings on the WUApplication
 * singleton, hand work to the hosting MainActivity, or call the Appboy, Tracker and Analytics
 * SDKs. Results go back through the CallbackContext, but many branches send nothing. View work is
 * posted with runOnUiThread, and network and bulk SDK work goes to Cordova's thread pool;
 * setAppboyStandardAttribute and updateFile serve only their own branches.
 */
package com.torbetia.moneytransferr3app.plugins;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.adobe.mobile.Analytics;
import com.appboy.Appboy;
import com.appboy.enums.Gender;
import com.appboy.enums.Month;
import com.appboy.models.outgoing.AppboyProperties;
import com.kochava.base.Tracker;
import com.torbetia.moneytransferr3app.ContentCardsActivity;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.fingerprint.WuFingerprintManager;
import com.torbetia.moneytransferr3app.migrate.R2R3Migrator;
import com.torbetia.moneytransferr3app.thirdparty.ZumigoUtil;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.Log;
import com.wu.widget.FxWidget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many branches cast cordova.getActivity() to MainActivity, so the plugin requires that activity
 * as its host; any other activity would throw ClassCastException in those branches.
 */
public class UtilPlugin extends CordovaPlugin {

  private final String TAG = "UTIL PLUGIN";

  // Cordova Actions
  private static final String RESET_BRANCHIO_PARAMS = "resetBranchIOURLParams";
  private static final String SHOW_WUPAYINS = "showWUPayInstruction";
  private static final String SET_REMEMBER_ME_EMAIL = "setRememberMeEmail";
  private static final String SET_KIOSK_CONFIG = "setKioskConfig";
  private static final String GET_KIOSK_CONFIG = "getKioskConfig";
  private static final String GET_REMEMBER_ME_EMAIL = "getRememberMeEmail";
  private static final String SET_USER_COUNTRY = "setUserCountry";
  private static final String GET_USER_COUNTRY = "getUserCountry";
  private static final String SET_USER_LANG = "setUserLanguage";
  private static final String GET_USER_LANG = "getUserLanguage";
  private static final String DISMISS_INITIALIZE_DIALOG = "dismissInitializeDialog";
  private static final String CHANGE_LOCALE = "changeLanguage";
  private static final String GET_ASSET_VERSION = "getAssetVersion";
  private static final String SHARE_CONTENT = "shareContent";
  private static final String EMAIL_CONTENT = "emailContent";
  private static final String GOTO_STORE = "gotoStore";
  private static final String SET_THEME = "setTheme";
  private static final String SET_COOKIE_SETTINGS = "setCookieSettings";
  private static final String SCAN_CARD = "scanCard";
  private static final String CALL_SOFORT_BANKING = "callSofortBanking";
  /**
   * Not an action name: this is the key that triggerSDKEvent looks for inside its event-values
   * JSON to find the fields meant only for Tracker.
   */
  private static final String KOCHAVA_VALUES_KEY = "KOCHAVA_ATTR";
  private static final String TRIGGER_SDK_EVENT = "triggerSDKEvent";
  private static final String SET_APPBOY_ATTRIBUTE = "setAppboyAttribute";
  private static final String GOTO_EMAIL_INBOX = "gotoEmailInbox";
  private static final String CHANGE_HOST_NAME = "changeHostName";
  private static final String CHANGE_HOST_NAME_3DS = "changeHostName3DS";
  private static final String CHANGE_COUNTRY = "changeCountry";
  private static final String NAVIGATE_TO_APP_SETTINGS = "navigateToSettingsApp";
  private static final String GET_APP_PERMISSIONS = "getAppPermissions";
  private static final String DISABLE_KIOSK_MODE = "diableKioskMode";
  private static final String CHANGE_APP_TYPE = "changeAppType";
  private static final String REQUEST_CONTACTS_PERMISSION = "requestContactsPermission";
  private static final String REQUEST_LOCATION_PERMISSION = "requestLocationPermission";
  private static final String REQUEST_CAMERA_PERMISSION = "requestCameraPermission";
  private static final String REQUEST_READ_EXTERNAL_STORAGE_PERMISSION = "requestReadExternalStoragePermission";
  private static final String TRIGGER_HELPSHIFT_FAQ = "triggerHelpShiftFAQ";
  private static final String TRIGGER_HELPSHIFT_CHAT = "triggerHelpShiftChat";
  private static final String GET_BIOMETRIC_CONFIGURATION = "getBiometricConfiguration";
  private static final String VALIDATE_FINGERPRINT = "validateTouchId";
  private static final String VALIDATE_SCREEN_LOCK = "validateScreenLock";
  private static final String AUTHENTICATE_FINGERPRINT_BEFORE_LOGIN = "authenticateBeforeLogin";
  private static final String AUTHENTICATE_SCREENLOCK_BEFORE_LOGIN = "authenticateScreenLockBeforeLogin";
  private static final String SET_USERNAME_JS = "setUserNameInJS";
  private static final String IS_FINGERPRINT_OPT_AVAILABLE = "isTouchIdOptAvailable";
  private static final String IS_FINGERPRINT_HW_SUPPORTED = "isTouchIdHWSupported";
  private static final String IS_FINGERPRINT_OPTED = "isTouchIdOpted";
  private static final String IS_SCREEN_LOCK_OPT_AVAILABLE = "isScreenLockOptAvailable";
  private static final String IS_SCREEN_LOCK_HW_SUPPORTED = "isScreenLockHWSupported";
  private static final String IS_SCREEN_LOCK_OPTED = "isScreenLockOpted";
  private static final String RESET_CREDS = "resetCredentials";
  private static final String RESET_SCREEN_LOCK_CREDS = "resetScreenLockCredentials";
  private static final String CANCEL_FINGERPRINT_OPT = "cancelTouchIdOpt";
  private static final String UPDATE_PASSWORD = "updatePassword";
  private static final String STORE_CREDS = "storeCredentials";
  private static final String STORE_SCREEN_LOCK_CREDS = "storeScreenLockCredentials";
  private static final String CALL_TRUSTLY_PAYMENT = "callTrustlyPayment";
  private static final String CUSTOM_INAPP_BROWSER = "customInAppBrowser";
  private static final String HTTP_POST = "httpPost";
  private static final String CHANGE_CERTIFICATE_CHECK = "changeCertificateCheck";
  private static final String SET_PERSIST_VALUE = "setPersistValue";
  private static final String GET_PERSIST_VALUE = "getPersistValue";
  private static final String CHANGE_HOST_NAME_SNP = "changeSnPHostName";
  private static final String UPDATE_FILE = "updateFile";
  private static final String CALL_TAP_N_GO = "doTapnGoSinglePayment";
  private static final String SIGNIN_WITH_GOOGLE = "signInWithGoogle";
  private static final String SET_DATA_FOR_WIDGET = "setDataForWidget";
  private static final String SET_USER = "setUser";
  private static final String IS_CELLULAR_NT_AVAILABLE = "isCellularNetworkAvailable";
  private static final String TRIGGER_API_VIA_CELLULAR = "triggerAPIViaCellularForURL";
  private static final String GET_PUSH_NOTIFICATION_STATUS = "getPushNotificationAuthorizationStatus";
  private static final String IS_THIRD_PARTY_APP_INSTALLED = "isThirdPartyAppInstalled";
  private static final String OPEN_THIRD_PARTY_APP = "openThirdPartyApp";
  private static final String TRIGGER_ZUMIGO = "triggerZumigoIdentifyMdn";

  private static final String GOTO_BRAZE_CONTENT_CARDS = "gotoBrazeContentCards";
  private static final String GET_BRAZE_CONTENT_CARDS_UNVIEWED_COUNT = "getBrazeContentCardsUnviewedCount";
  private static final String GET_BRAZE_CONTENT_CARDS_COUNT = "getBrazeContentCardsCount";
  private static final String SHARE_CONTENT_VOUCHR = "callShareContentVouchr";
  private static final String SET_EXTENDED_LOGIN_DATA="setExtendedLoginData";
  private static final String GET_EXTENDED_LOGIN_DATA="getExtendedLoginData";
  private static final String CLEAR_EXTENDED_LOGIN_DATA="clearExtendedLoginData";

  /**
   * Executes the request.
   *
   * @param action the action to execute.
   * @param attrArray the exec() arguments.
   * @param callbackContext the callback context used when calling back into JavaScript.
   * @return whether the action was valid.
   */
  @Override
  public boolean execute(String action, final JSONArray attrArray, final CallbackContext callbackContext) throws JSONException {
    // Stays true for every matched action, including branches that send no callback or send an
    // error; only the final else sets it to false.
    boolean validAction = true;
    if(SET_REMEMBER_ME_EMAIL.equals(action)){
      Log.i("Remember the email");
      // getString(0) throws JSONException when the argument is missing, and that exception leaves
      // execute for the caller; no callback is sent on success.
      WUApplication.getInstance(this.cordova.getActivity()).setRememberMeEmail(attrArray.getString(0));
      // When isR3toR2MigrateRequired reports true, the same email is also written through
      // R2R3Migrator, so both stores hold the value given here.
      if(WUApplication.getInstance(this.cordova.getActivity()).isR3toR2MigrateRequired()){
        R2R3Migrator.getInstance(this.cordova.getActivity()).setR2RememberMeEmail(attrArray.getString(0));
      }
    } else if (GET_REMEMBER_ME_EMAIL.equals(action)) {
      Log.i("Get the remembered email");
      // Reads no arguments and returns whatever WUApplication has stored, as a string.
      callbackContext.success(WUApplication.getInstance(this.cordova.getActivity()).getRememberMeEmail());
    } else if (SET_KIOSK_CONFIG.equals(action)) {
      Log.i("Remember Kiosk Config");
      WUApplication.getInstance(this.cordova.getActivity()).setKioskConfig(attrArray.getString(0));
    } else if (GET_KIOSK_CONFIG.equals(action)) {
      Log.i("Get the remembered Kiosk Config");
      callbackContext.success(WUApplication.getInstance(this.cordova.getActivity()).getKioskConfig());
    } else if (SET_USER_COUNTRY.equals(action)) {
      WUApplication.getInstance(this.cordova.getActivity()).setUserCountry(attrArray.getString(0));
    } else if (GET_USER_COUNTRY.equals(action)) {
      callbackContext.success(WUApplication.getInstance(this.cordova.getActivity()).getUserCountry());
    } else if (SET_USER_LANG.equals(action)) {
      WUApplication.getInstance(this.cordova.getActivity()).setUserLanguage(attrArray.getString(0));
    } else if (GET_USER_LANG.equals(action)) {
      callbackContext.success(WUApplication.getInstance(this.cordova.getActivity()).getUserLanguage());
    } else if (DISMISS_INITIALIZE_DIALOG.equals(action)) {
      // hideInitializeDialog works on views, so it is posted to the UI thread; Cordova calls
      // execute off that thread. The success callback below is sent at once, without waiting for
      // the dialog to close.
      this.cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ((MainActivity)cordova.getActivity()).hideInitializeDialog();
        }
      });
      callbackContext.success();
    } else if (CHANGE_LOCALE.equals(action)) {
      // The language is saved first so that getUserLanguageCode in the next call already returns
      // the new code. updateActivityLocale is then applied, and the page is reloaded on the UI
      // thread, so no callback is sent.
      String newLang = attrArray.getString(0);
      WUApplication.getInstance(this.cordova.getActivity()).setUserLanguage(newLang);
      AndroidUtil.updateActivityLocale(
          cordova.getActivity(), WUApplication.getInstance(this.cordova.getActivity()).getUserLanguageCode(),
          WUApplication.getInstance(this.cordova.getActivity()).getUserCountry()
      );
      this.cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ((MainActivity)cordova.getActivity()).showInitializeDialog();
          ((MainActivity)cordova.getActivity()).loadWebView();
        }
      });
    } else if (GET_ASSET_VERSION.equals(action)) {
      // String.valueOf turns the stored version into text for the callback, whatever its type; for
      // example 42 becomes "42".
      callbackContext.success(String.valueOf(WUApplication.getInstance(this.cordova.getActivity()).getVersion()));
    } else if (SHARE_CONTENT.equals(action)) {
      Intent sharingIntent = new Intent();
      sharingIntent.setAction(android.content.Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, attrArray.getString(0));
      // The subject is optional: with one argument only EXTRA_TEXT is set, and with two or more
      // the second becomes EXTRA_SUBJECT.
      if (attrArray.length()>1) {
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, attrArray.getString(1));
      }
      // Wrapping in createChooser shows a picker each time instead of using a remembered default
      // app; nothing is returned to JavaScript.
      cordova.getActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));
    } else if (SHARE_CONTENT_VOUCHR.equals(action)){
        // All three arguments must be present, or getString throws JSONException before
        // startVouchr runs; startVouchr gets the callbackContext and reports the outcome itself.
        String contentId = attrArray.getString(0);
        String cardNumber = attrArray.getString(1);
        String jwtUrl = attrArray.getString(2);
        Log.i("jwtUrl received");
        ((MainActivity) this.cordova.getActivity()).startVouchr(contentId  , cardNumber , jwtUrl  , callbackContext);
    } else if (EMAIL_CONTENT.equalsIgnoreCase(action)) {
      Intent emailSelector = new Intent(Intent.ACTION_SENDTO);
      emailSelector.setData(Uri.parse("mailto:")); // This ensures only email apps should handle this
      // Argument order is 0 subject, 1 body and 2 recipient; the recipient goes in as a
      // one-element array because EXTRA_EMAIL takes a String array.
      Intent i = new Intent(Intent.ACTION_SEND);
      i.putExtra(Intent.EXTRA_EMAIL, new String[]{attrArray.get(2).toString()});
      i.putExtra(Intent.EXTRA_SUBJECT, attrArray.getString(0));
      // A body that does not begin with "<html>" is wrapped before fromHtml; for example "Hi
      // <b>Ann</b>" becomes "<html>Hi <b>Ann</b></html>". A body that already begins with it is
      // passed unchanged.
      if(attrArray != null && attrArray.getString(1) != null && !(attrArray.getString(1).startsWith("<html>"))) {
        i.putExtra(Intent.EXTRA_TEXT, AndroidUtil.fromHtml("<html>" + attrArray.getString(1) + "</html>"));
      } else {
        i.putExtra(Intent.EXTRA_TEXT, AndroidUtil.fromHtml(attrArray.getString(1)));
      }
      // The selector restricts which apps may handle the intent to those that accept mailto:,
      // while the ACTION_SEND intent itself carries the recipient, subject and body extras.
      i.setSelector(emailSelector);
      cordova.getActivity().startActivity(i);
    } else if (GOTO_STORE.equals(action)) {
      final String appPackageName = cordova.getActivity().getPackageName();
      // The store page is opened for this app's own package name, read at run time rather than
      // fixed in code.
      cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
      // The rating flag is set to 0 right after the store is opened; no callback is sent.
      WUApplication.getInstance(this.cordova.getActivity()).setShowRating(0);
    } else if (SET_THEME.equals(action)) {
      String themeName = attrArray.getString(0);
      WUApplication.getInstance(this.cordova.getActivity()).setTheme(themeName);
    } else if (SHOW_WUPAYINS.equals(action)) {
      String showWUPay = attrArray.getString(0);
      WUApplication.getInstance(this.cordova.getActivity()).setShowWUPayInstruction(showWUPay);
    } else if (SET_COOKIE_SETTINGS.equals(action)) {
      String shouldAcceptAll = attrArray.getString(0);
      WUApplication.getInstance(this.cordova.getActivity()).setCookieSettings(shouldAcceptAll);
      // The callback always reports isLocalyticsEnabled as false, whatever value was passed in
      // argument 0.
      JSONObject cookieSettings = new JSONObject();
      try {
        cookieSettings.put("isLocalyticsEnabled", false);
        callbackContext.success(cookieSettings);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (SCAN_CARD.equals(action)) {
      ((MainActivity)this.cordova.getActivity()).startCardIo(callbackContext);
    }else if (CALL_SOFORT_BANKING.equals(action)){
      String sofortKey=attrArray.getString(0);
      Log.i(sofortKey);
      ((MainActivity)this.cordova.getActivity()).startSofort(sofortKey,callbackContext);
    }else if(CALL_TAP_N_GO.equals(action)){
      JSONObject paramsObject = attrArray.getJSONObject(0);
      ((MainActivity)this.cordova.getActivity()).doSinglePayment(paramsObject,callbackContext);
    }
    else if (TRIGGER_SDK_EVENT.equals(action)) {
      JSONObject eventsDetails;
      // Argument 0 is a key looked up in the events JSON from AndroidUtil.getEventsJson; an
      // unknown key makes getJSONObject throw JSONException out of execute. Each of the three
      // per-SDK flags below defaults to false when the entry lacks it.
      eventsDetails = AndroidUtil.getEventsJson(cordova.getActivity()).getJSONObject(attrArray.getString(0));
      String event = eventsDetails.getString("eventName");
      boolean kochavaRequired = (eventsDetails.has("kochavaRequired")) ? eventsDetails.getBoolean("kochavaRequired") : false;
      boolean appboyRequired = (eventsDetails.has("appboyRequired")) ? eventsDetails.getBoolean("appboyRequired") : false;
      boolean omnitureRequired = (eventsDetails.has("omnitureRequired")) ? eventsDetails.getBoolean("omnitureRequired") : false;

      String eventValues = attrArray.getString(1);
      Log.i("eventValues - " +eventValues);
      String eventValuesAppboy = eventValues;

      // A substring test on the raw text. When it matches, the parsed object must hold
      // KOCHAVA_ATTR as a top-level object. For {"a":"1","KOCHAVA_ATTR":{"b":"2"}}, Tracker gets
      // mergeJsonObjects of {"a":"1"} and {"b":"2"}, while Appboy gets only {"a":"1"}.
      if (eventValues.contains(KOCHAVA_VALUES_KEY)) {
        JSONObject eventValuesJson = new JSONObject(eventValues);
        JSONObject eventValuesKochavaJson = eventValuesJson.getJSONObject(KOCHAVA_VALUES_KEY);
        eventValuesJson.remove(KOCHAVA_VALUES_KEY);
        JSONObject eventValuesAppboyJson = AndroidUtil.mergeJsonObjects(eventValuesJson, eventValuesKochavaJson);
        eventValues = eventValuesAppboyJson.toString();
        eventValuesAppboy = eventValuesJson.toString();
        Log.i("eventValuesKochavaJson - " + eventValuesAppboyJson);
        Log.i("eventValues - " + eventValuesAppboy);
      }

      // Omniture
      if (WUApplication.getInstance(this.cordova.getActivity()).isAnalyticsEnabled() && omnitureRequired) {
        // The event named "First Time" goes through MainActivity.triggerOmnitureFirstTimeEvent
        // instead of trackAction, and no context data is built for it.
        if(event.equals("First Time")){
          ((MainActivity)this.cordova.getActivity()).triggerOmnitureFirstTimeEvent();
        } else {
          HashMap<String, Object> contextData = new HashMap<String, Object>();
          // Lower-casing with Locale.ENGLISH keeps the result independent of the device locale;
          // under a Turkish locale, for example, "I" would otherwise become a dotless i.
          contextData.put("language", WUApplication.getInstance(this.cordova.getActivity()).getUserLanguageCode().toLowerCase(Locale.ENGLISH));
          contextData.put("country", WUApplication.getInstance(this.cordova.getActivity()).getUserCountry().toLowerCase(Locale.ENGLISH));
          Log.i("Omniture - " + event);
          Analytics.trackAction(event, contextData);
        }
      }
      // Kochava
      if (WUApplication.getInstance(this.cordova.getActivity()).isKochavaEnabled() && kochavaRequired) {
        Log.i("kochava - " + event);
        Log.i("kochava - " + eventValues);
        Tracker.sendEvent(event, eventValues);
      }
      // Appboy
      if (WUApplication.getInstance(this.cordova.getActivity()).isAppboyEnabled() && appboyRequired) {
        Log.i("appboy - " + event);
        Log.i("appboy - " + eventValuesAppboy);
        // The test is on the raw argument, not on eventValuesAppboy. An empty string logs the
        // event without properties. Any other text is parsed, and after KOCHAVA_ATTR is removed it
        // may leave an empty property set.
        if (attrArray.getString(1).isEmpty()) {
          Appboy.getInstance(cordova.getActivity()).logCustomEvent(event);
        } else {
          try {
            AppboyProperties eventProperties = new AppboyProperties();
            JSONObject propJson = new JSONObject(eventValuesAppboy);
            Iterator<String> keys = propJson.keys();
            while(keys.hasNext()) {
              String key = keys.next();
              // getString turns every value into text, so a number 3 or a nested object is added
              // as the string "3" or as its JSON text.
              eventProperties.addProperty(key, propJson.getString(key));
            }
            Appboy.getInstance(cordova.getActivity()).logCustomEvent(event, eventProperties);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    else if (SET_APPBOY_ATTRIBUTE.equals(action)) {
      // When Appboy is disabled the branch does nothing, and no callback is sent in either case.
      if (WUApplication.getInstance(this.cordova.getActivity()).isAppboyEnabled()){
        // The attributes are applied on Cordova's thread pool, so execute returns before any of
        // them is set.
        this.cordova.getThreadPool().execute(new Runnable(){
          @Override
          public void run() {
            try {
              for(int i=0; i < attrArray.length(); i++){
                // Each element must carry key, value and isStandardAttribute; isArrayValued is
                // read only for non-standard attributes. A missing field throws JSONException,
                // which the catch below handles.
                JSONObject customAttribute = attrArray.getJSONObject(i);
                String key = customAttribute.getString("key");
                Object valueObj = customAttribute.get("value");
                String value = customAttribute.getString("value");
                // Checks run in order: standard attributes go to setAppboyStandardAttribute, then
                // array-valued ones are appended, and everything else is set as a single custom
                // attribute.
                if(customAttribute.getBoolean("isStandardAttribute")) {
                  Log.i("setAppboyStandardAttribute - attrName> "+ key+ "attrValue> "+value);
                  setAppboyStandardAttribute(key, value);
                }else if(customAttribute.getBoolean("isArrayValued")){
                  Log.i("addToCustomAttributeArray - attrName> "+ key+ "attrValue> "+value);
                  Appboy.getInstance(cordova.getActivity()).getCurrentUser().addToCustomAttributeArray(key, value);
                }else{
                  Log.i("setCustomUserAttribute - attrName> "+ key+ "attrValue> "+value);
                  // A JSON integer is sent as a Double parsed from its text, so 5 becomes 5.0.
                  // Other types, such as decimals or booleans, go in as their string form.
                  if(valueObj instanceof  Integer){
                    Appboy.getInstance(cordova.getActivity()).getCurrentUser().setCustomUserAttribute(key,Double.valueOf(value));
                  }else {
                    Appboy.getInstance(cordova.getActivity()).getCurrentUser().setCustomUserAttribute(key,value);
                  }
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    } else if(RESET_BRANCHIO_PARAMS.equals(action)) {
      // Both values are reset to empty strings rather than removed, and no callback is sent.
      WUApplication.getInstance(cordova.getActivity()).setLinkFlow("");
      WUApplication.getInstance(cordova.getActivity()).setLinkToken("");
    } else if(GOTO_EMAIL_INBOX.equals(action)){
      Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
      PackageManager pm = cordova.getActivity().getPackageManager();
      // Lists every activity that can view a mailto: URI. The loop below runs backward so that
      // removing an entry does not shift the indexes still to be visited.
      List<ResolveInfo> emailApps = pm.queryIntentActivities(email, 0);
      // A handler with no launcher activity has no inbox to open.
      for (int i = emailApps.size() - 1; i >= 0; i--) {
        if (pm.getLaunchIntentForPackage(emailApps.get(i).activityInfo.packageName) == null) {
          emailApps.remove(i);
        }
      }

      // With no remaining app nothing is started, and no callback is sent in any case.
      if (emailApps.size() > 0) {
        // The chooser is built on the first app's launch intent, and the others are added as
        // labeled extras. With apps A, B and C, A is the target and B and C go into
        // EXTRA_INITIAL_INTENTS, so all three are offered.
        android.content.Intent openInChooser = Intent.createChooser(pm.getLaunchIntentForPackage(emailApps.get(0).activityInfo.packageName), "Open");
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 1; i < emailApps.size(); i++) {
          final ResolveInfo info = emailApps.get(i);

          String packageName = info.activityInfo.packageName;
          Intent intent = pm.getLaunchIntentForPackage(packageName);
          // LabeledIntent supplies the label and icon the chooser shows for each extra app, taken
          // from its ResolveInfo.
          final LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, info.loadLabel(pm), info.icon);

          intentList.add(labeledIntent);
        }
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

        cordova.getActivity().startActivity(openInChooser);
      }
    } else if (CHANGE_HOST_NAME.equals(action)){
      // The new host is stored before the reload is posted, so afterCopyingAsset runs with it in
      // place; no callback is sent.
      WUApplication.getInstance(cordova.getActivity()).setHostName(attrArray.getString(0));
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ((MainActivity)cordova.getActivity()).showInitializeDialog();
          ((MainActivity)cordova.getActivity()).afterCopyingAsset();
        }
      });
    } else if (CHANGE_HOST_NAME_3DS.equals(action)) {
      // Unlike the other host changes, this one only stores the value and triggers no reload.
      WUApplication.getInstance(cordova.getActivity()).set3DSHostName(attrArray.getString(0));
    } else if (CHANGE_HOST_NAME_SNP.equals(action)) {
      WUApplication.getInstance(cordova.getActivity()).setSNPHostName(attrArray.getString(0));
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ((MainActivity)cordova.getActivity()).showInitializeDialog();
          ((MainActivity)cordova.getActivity()).afterCopyingAsset();
        }
      });
    }
    else if (CHANGE_COUNTRY.equals(action)){

      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // clearPreferences runs inside the posted runnable, so the stored settings are wiped
          // only after execute has returned; the locale dialog then asks for them again.
          WUApplication.getInstance(cordova.getActivity()).clearPreferences();
          ((MainActivity)cordova.getActivity()).showInitializeDialog();
          ((MainActivity)cordova.getActivity()).showLocaleDialog();
        }
      });
    }else if(NAVIGATE_TO_APP_SETTINGS.equals(action)){
      AndroidUtil.gotoAppSettings(cordova.getActivity());
    }else if(DISABLE_KIOSK_MODE.equals(action)){
      // A HOME intent resolves to the installed launchers, and the chooser lets the user pick one
      // to leave this app. The chooser starts only when at least one HOME activity resolves.
      Intent selector = new Intent(Intent.ACTION_MAIN);
      selector.addCategory(Intent.CATEGORY_HOME);
      selector.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      Intent intent = Intent.createChooser(selector, "Select");
      if (selector.resolveActivity(cordova.getActivity().getPackageManager()) != null)
      {
        cordova.getActivity().startActivity(intent);
      }
    } else if (GET_APP_PERMISSIONS.equals(action)){
      try {
        // A key is added only when its permission is granted, so JavaScript must treat a missing
        // key as not granted; no key is ever set to false.
        JSONObject permissions = new JSONObject();
        PackageManager pm = cordova.getActivity().getPackageManager();
        if(pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, cordova.getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED){
          permissions.put("IsLocationEnabled", true);
        }
        if(pm.checkPermission(Manifest.permission.READ_CONTACTS, cordova.getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED){
          permissions.put("IsContactsEnabled", true);
        }
        if(pm.checkPermission(Manifest.permission.CAMERA, cordova.getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED){
          permissions.put("IsCameraEnabled", true);
        }
        boolean areNotificationsEnabled = true;
        // On API levels up to and including KITKAT, notifications are reported as enabled without
        // being checked.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
          areNotificationsEnabled = NotificationManagerCompat.from(cordova.getActivity()).areNotificationsEnabled();
        }
        if(areNotificationsEnabled) {
          permissions.put("IsNotificationEnabled", true);
        }
        callbackContext.success(permissions);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if(CHANGE_APP_TYPE.equals(action)){
        // isTransactional returns a String, so this toggles between the texts "true" and "false";
        // any stored value other than "true" becomes "true". The web view is then reloaded.
        if(WUApplication.getInstance(cordova.getActivity()).isTransactional().equals("true")){
          WUApplication.getInstance(cordova.getActivity()).setTransactional("false");
        }else{
          WUApplication.getInstance(cordova.getActivity()).setTransactional("true");
        }
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ((MainActivity)cordova.getActivity()).showInitializeDialog();
          ((MainActivity)cordova.getActivity()).loadWebView();
        }
      });
      } else if(REQUEST_CONTACTS_PERMISSION.equals(action)) {
          ((MainActivity)this.cordova.getActivity()).requestPermission("CONTACTS", callbackContext, "");
      } else if(REQUEST_LOCATION_PERMISSION.equals(action)) {
          ((MainActivity)this.cordova.getActivity()).requestPermission("LOCATION", callbackContext, "");
      } else if(REQUEST_CAMERA_PERMISSION.equals(action)) {
          ((MainActivity)this.cordova.getActivity()).requestPermission("CAMERA", callbackContext, "");
      }else if(REQUEST_READ_EXTERNAL_STORAGE_PERMISSION.equals(action)) {
          ((MainActivity)this.cordova.getActivity()).requestPermission("READ_EXTERNAL_STORAGE", callbackContext, "");
      } else if(TRIGGER_HELPSHIFT_FAQ.equals(action)) {
          ((MainActivity)this.cordova.getActivity()).startHelpShiftFaq();
      } else if(TRIGGER_HELPSHIFT_CHAT.equals(action)) {
          ((MainActivity)this.cordova.getActivity()).startHelpShiftChat();
      } else if(GET_BIOMETRIC_CONFIGURATION.equals(action)){
        String configuration = "none";
        // The flag is true when either fingerprint or screen lock is available.
        boolean is_biometric_configured = ((WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable() ||
          WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable()) &&
          (WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable() ||
            WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable()));
        // Fingerprint takes priority: with both available the answer is "fingerprint", and with
        // neither it stays "none".
        if (WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable())
          configuration = "fingerprint";
        else if (WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable())
          configuration = "screenlock";
        
        JSONObject status = new JSONObject();
        // The flag is sent as the string "true" or "false", not as a JSON boolean, as are the
        // flags in the status branches below.
        status.put("is_biometric_configured", String.valueOf(is_biometric_configured));
        status.put("biometric_configuration", configuration);
        callbackContext.success(status);
      }else if(VALIDATE_FINGERPRINT.equals(action)){
        // The prompt starts only when the user has opted in and the hardware is available;
        // otherwise no callback is sent and the JavaScript call never completes.
        if(WUApplication.getInstance(this.cordova.getActivity()).isFingerprintOpted() &&
            WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable()){
          WuFingerprintManager.getInstance(this.cordova.getActivity()).doFingerprintAuth(callbackContext, false);
        }
      }else if(VALIDATE_SCREEN_LOCK.equals(action)){
        if(WUApplication.getInstance(this.cordova.getActivity()).isScreenLockOpted() &&
            WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable()){
          ((MainActivity)this.cordova.getActivity()).startScreenLock(callbackContext, false);
        }
      }else if(AUTHENTICATE_FINGERPRINT_BEFORE_LOGIN.equals(action)){
         // When the stored username equals argument 0's username and fingerprint is opted in,
         // success is returned without a prompt; otherwise doFingerprintAuth runs with true. When
         // no fingerprint hardware is available, nothing is sent.
         if(WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable()) {
           String username = WUApplication.getInstance(this.cordova.getActivity()).getFingerprintUsername();
           if ((username != null && username.equals(attrArray.getJSONObject(0).getString("username")) && WUApplication.getInstance(this.cordova.getActivity()).isFingerprintOpted())) {
             callbackContext.success("success");
           } else {
             WuFingerprintManager.getInstance(this.cordova.getActivity()).doFingerprintAuth(callbackContext, true);
           }
         }
      }else if(AUTHENTICATE_SCREENLOCK_BEFORE_LOGIN.equals(action)){
         // Same rules as the fingerprint branch above, with the screen lock flags and
         // startScreenLock in their place.
         if(WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable()) {
           String username = WUApplication.getInstance(this.cordova.getActivity()).getFingerprintUsername();
           if((username != null && username.equals(attrArray.getJSONObject(0).getString("username")) && WUApplication.getInstance(this.cordova.getActivity()).isScreenLockOpted())){
             callbackContext.success("success");
           }else{
             ((MainActivity)this.cordova.getActivity()).startScreenLock(callbackContext, true);
           }
         }
      }else if(SET_USERNAME_JS.equals(action)){
        // The stored username is returned only when either method is opted in; otherwise no
        // callback is sent.
        if(WUApplication.getInstance(this.cordova.getActivity()).isFingerprintOpted() || WUApplication.getInstance(this.cordova.getActivity()).isScreenLockOpted()) {
          try {
            JSONObject userNameObj = new JSONObject();
            userNameObj.put("username", WUApplication.getInstance(this.cordova.getActivity()).getFingerprintUsername());
            callbackContext.success(userNameObj);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }else if(IS_FINGERPRINT_OPT_AVAILABLE.equals(action)){
        // Enabled only when the stored opt-available flag and the hardware check agree; either
        // being false gives "false".
        boolean is_touchId_enabled = WUApplication.getInstance(this.cordova.getActivity()).isFingerprintOptAvailable() &&
            WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable();
        JSONObject touchIdStatus = new JSONObject();
        touchIdStatus.put("is_touchId_enabled",String.valueOf(is_touchId_enabled));
        callbackContext.success(touchIdStatus);
      }else if(IS_FINGERPRINT_HW_SUPPORTED.equals(action)){
        JSONObject hwStatus = new JSONObject();
        hwStatus.put("is_touchId_hw_supported",String.valueOf(WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable()));
        callbackContext.success(hwStatus);
      }else if(IS_FINGERPRINT_OPTED.equals(action)){
        JSONObject hwStatus = new JSONObject();
        hwStatus.put("is_touchId_opted",String.valueOf(WUApplication.getInstance(this.cordova.getActivity()).isFingerprintOpted()));
        callbackContext.success(hwStatus);
      }else if(IS_SCREEN_LOCK_OPT_AVAILABLE.equals(action)){
        boolean is_screen_lock_enabled = WUApplication.getInstance(this.cordova.getActivity()).isScreenLockOptAvailable() &&
            WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable();
        JSONObject screenLockStatus = new JSONObject();
        screenLockStatus.put("is_screen_lock_enabled",String.valueOf(is_screen_lock_enabled));
        callbackContext.success(screenLockStatus);
      }else if(IS_SCREEN_LOCK_HW_SUPPORTED.equals(action)){
        JSONObject screenHwStatus = new JSONObject();
        screenHwStatus.put("is_screen_lock_hw_supported",String.valueOf(WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable()));
        callbackContext.success(screenHwStatus);
      }else if(IS_SCREEN_LOCK_OPTED.equals(action)){
        JSONObject screenLockStatus = new JSONObject();
        screenLockStatus.put("is_screen_lock_opted",String.valueOf(WUApplication.getInstance(this.cordova.getActivity()).isScreenLockOpted()));
        callbackContext.success(screenLockStatus);
      }else if (RESET_CREDS.equals(action)) {
        // Fingerprint and screen lock share one stored username and password, so either reset
        // clears the credentials for both. The opt flags change only when the matching hardware is
        // available.
        WUApplication.getInstance(this.cordova.getActivity()).setFingerprintUsername("");
        WUApplication.getInstance(this.cordova.getActivity()).setFingerprintPassword("");
        if(WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable()) {
          WUApplication.getInstance(this.cordova.getActivity()).setFingerprintOpted(false);
          WUApplication.getInstance(this.cordova.getActivity()).setFingerprintOptAvailable(true);
        }
      }else if (RESET_SCREEN_LOCK_CREDS.equals(action)) {
        WUApplication.getInstance(this.cordova.getActivity()).setFingerprintUsername("");
        WUApplication.getInstance(this.cordova.getActivity()).setFingerprintPassword("");
        if(WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable()) {
          WUApplication.getInstance(this.cordova.getActivity()).setScreenLockOptAvailable(true);
          WUApplication.getInstance(this.cordova.getActivity()).setScreenLockOpted(false);
        }
      }else if (CANCEL_FINGERPRINT_OPT.equals(action)) {
        // Withdraws both the offer and the opt-in for fingerprint, whether or not the hardware is
        // present.
        WUApplication.getInstance(this.cordova.getActivity()).setFingerprintOptAvailable(false);
        WUApplication.getInstance(this.cordova.getActivity()).setFingerprintOpted(false);
      }else if (UPDATE_PASSWORD.equals(action)) {
        // Replaces the stored credentials through WuFingerprintManager and leaves every opt flag
        // as it is.
        WuFingerprintManager.getInstance(this.cordova.getActivity()).updateCredentials(attrArray.getJSONObject(0).getString("username"),attrArray.getJSONObject(0).getString("password"));
      }else if (STORE_CREDS.equals(action)) {
        WuFingerprintManager.getInstance(this.cordova.getActivity()).storeCredentials(attrArray.getJSONObject(0).getString("username"),attrArray.getJSONObject(0).getString("password"));
        // Opting into fingerprint switches screen lock back to offered-but-not-opted, so at most
        // one of the two is opted after this branch; the screen lock branch below mirrors it.
        if(WuFingerprintManager.getInstance(this.cordova.getActivity()).isFingerprintAvailable()) {
          WUApplication.getInstance(this.cordova.getActivity()).setFingerprintOptAvailable(false);
          WUApplication.getInstance(this.cordova.getActivity()).setFingerprintOpted(true);
          WUApplication.getInstance(this.cordova.getActivity()).setScreenLockOptAvailable(true);
          WUApplication.getInstance(this.cordova.getActivity()).setScreenLockOpted(false);
        }
      }else if (STORE_SCREEN_LOCK_CREDS.equals(action)) {
        WuFingerprintManager.getInstance(this.cordova.getActivity()).storeCredentials(attrArray.getJSONObject(0).getString("username"),attrArray.getJSONObject(0).getString("password"));
        if(WuFingerprintManager.getInstance(this.cordova.getActivity()).isScreenLockAvailable()) {
          WUApplication.getInstance(this.cordova.getActivity()).setScreenLockOptAvailable(false);
          WUApplication.getInstance(this.cordova.getActivity()).setScreenLockOpted(true);
          WUApplication.getInstance(this.cordova.getActivity()).setFingerprintOptAvailable(true);
          WUApplication.getInstance(this.cordova.getActivity()).setFingerprintOpted(false);
        }
      }else if(CALL_TRUSTLY_PAYMENT.equals(action)) {
       String data=attrArray.getString(0);
       Log.i(data);
       ((MainActivity)this.cordova.getActivity()).startTrustly(data,callbackContext);
      } else if (CUSTOM_INAPP_BROWSER.equals(action)) {
       String url = attrArray.getString(0);
       String targetVal = attrArray.getString(1);
       String allowbackval = attrArray.getString(2);
       boolean isReload = false;
       // JSONArray.getString gives the text "null" for a JSON null, so that case leaves isReload
       // false. Any other fourth value must be a boolean or the string "true" or "false", or
       // getBoolean throws JSONException.
       if(attrArray.getString(3)!=null && !attrArray.getString(3).equalsIgnoreCase("null")) {
         String bool = attrArray.getString(3);
         Log.d("shsh" + bool);
        isReload = attrArray.getBoolean(3);
       }
       Log.i(targetVal+" CUSTOM_INAPP_BROWSER "+url+allowbackval);
       ((MainActivity)this.cordova.getActivity()).triggerCustumInAppBrowser(url,targetVal,allowbackval,callbackContext, isReload);
      } else if(HTTP_POST.equals(action)){
      // Argument 0 must be an object with url and header.headers; postBody and methodType are
      // optional, and optString turns a missing value into an empty string.
      final String url = attrArray.getJSONObject(0).getString("url");
      final String postBody = attrArray.getJSONObject(0).optString("postBody");
      final JSONObject headers = attrArray.getJSONObject(0).getJSONObject("header").getJSONObject("headers");
      final String methodType = attrArray.getJSONObject(0).optString("methodType");
      Log.d("@@@ headers"+headers.names());
        // make the request on a background thread
        this.cordova.getThreadPool().execute(new Runnable(){
          @Override
          public void run() {
            try {
              String responseData = "";
              // Only "GET", in any case, uses 10 with an empty body. Any other methodType,
              // including an empty one, uses 11 with postBody.
              if(methodType.equalsIgnoreCase("GET")){
                responseData = AndroidUtil.doRequest(url, "", 10, cordova.getActivity(), null, true, headers);
              }else {
                responseData = AndroidUtil.doRequest(url, postBody, 11, cordova.getActivity(), null, true, headers);
              }
              // A response whose text contains "errorCode" anywhere is returned through error,
              // unchanged; any other text goes through success.
              if(responseData.contains("errorCode")){
                callbackContext.error(responseData);
              }else {
                new JSONObject().put("response_data_from_native", responseData);
                callbackContext.success(responseData);
              }
            } catch (Exception e) {
              // An exception is reported as a JSON string with an empty errorCode and the
              // exception text, matching the shape JavaScript checks for above.
              try {
                JSONObject error = new JSONObject();
                error.put("errorCode", "");
                error.put("errorMessage", e.toString());
                callbackContext.error(error.toString());
              }catch (JSONException jsonException){
                Log.i(jsonException.toString());
              }
            }
          }
        });
      } else if (CHANGE_CERTIFICATE_CHECK.equals(action)) {
        // Each call flips the native HTTP setting, so calling twice restores it. The web view is
        // then reloaded.
        WUApplication.getInstance(cordova.getActivity()).setNativeHttp(!WUApplication.getInstance(cordova.getActivity()).isNativeHttp());
        this.cordova.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            ((MainActivity)cordova.getActivity()).showInitializeDialog();
            ((MainActivity)cordova.getActivity()).loadWebView();
          }
        });

      } else if (SET_PERSIST_VALUE.equals(action)) {
        // Argument 0 is the key and argument 1 the value; the value is stored as a string.
        WUApplication.getInstance(this.cordova.getActivity()).savePreference(attrArray.getString(0), attrArray.getString(1));
      } else if (GET_PERSIST_VALUE.equals(action)){
        callbackContext.success(WUApplication.getInstance(this.cordova.getActivity()).getPreferenceString(attrArray.getString(0)));
      } else if (UPDATE_FILE.equals(action)) {
        // updateFile returns false for a path outside the app's directory or for a write error.
        // The reload below is posted after either callback, whatever the result.
        if(updateFile(attrArray.getJSONObject(0).getString("fileContent"), attrArray.getJSONObject(0).optString("filePath"))){
          callbackContext.success("Environment added successfully.");
        } else {
          callbackContext.error("Failed to add environment.");
        }
        this.cordova.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            ((MainActivity)cordova.getActivity()).showInitializeDialog();
            ((MainActivity)cordova.getActivity()).afterCopyingAsset();
          }
        });
      } else if (SIGNIN_WITH_GOOGLE.equals(action)) {
        ((MainActivity)this.cordova.getActivity()).signinWithGoogle(callbackContext);
      } else if (SET_DATA_FOR_WIDGET.equals(action)) {
        Log.i("SET_DATA_FOR_WIDGET KEY "+ attrArray.getString(0));
        WUApplication.getInstance(this.cordova.getActivity()).setWidgetData(attrArray.getString(0));
        // Stores the data, then broadcasts ACTION_APPWIDGET_UPDATE to FxWidget with the ids of
        // every placed instance so each one redraws; with none placed the id array is empty.
        Intent intent = new Intent(this.cordova.getActivity(), FxWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(this.cordova.getActivity()).getAppWidgetIds(new ComponentName(this.cordova.getActivity(), FxWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        this.cordova.getActivity().sendBroadcast(intent);
      } else if(SET_USER.equals(action)){
        // A JavaScript null arrives as the text "null" and clears the user id. Any other argument
        // must be a JSON string.
        if("null".equals(attrArray.getString(0))) {
          ((MainActivity) this.cordova.getActivity()).setSiftScienceUserid(null);
        }else {
          JSONObject userObj = new JSONObject(attrArray.getString(0));
          Log.i("SET_USER userObj: " + userObj);
          if (WUApplication.getInstance(this.cordova.getActivity()).isSiftScienceEnabled()) {
            // The account number is read only when setSiftScienceEnabled's feature is on;
            // otherwise the parsed object is only logged and no id is set.
            JSONObject preferredCustomer = userObj.getJSONObject("preferredCustomer");
            String userId = preferredCustomer.getString("accountNbr");
            Log.i("SET_USER userId: " + userId);
            ((MainActivity) this.cordova.getActivity()).setSiftScienceUserid(userId);
          }
        }
        } else if (IS_CELLULAR_NT_AVAILABLE.equals(action)) {
        boolean isMobileDataEnabled = false;
          // The setting is read with a default of 1, so a device without the "mobile_data" entry
          // reports true; the answer is the string "true" or "false".
          if(Settings.Secure.getInt(
          cordova.getActivity().getContentResolver(), "mobile_data", 1) == 1){
          isMobileDataEnabled = true;
        }
        Log.i("IS_CELLULAR_NT_AVAILABLE - " +String.valueOf(isMobileDataEnabled));
        callbackContext.success(String.valueOf(isMobileDataEnabled));
      } else if(TRIGGER_API_VIA_CELLULAR.equals(action)) {
        Log.i("TRIGGER_API_VIA_CELLULAR");
        AndroidUtil.doAPIonCellularNetwork(this.cordova.getActivity(), attrArray.getString(0));
      } else if (GET_PUSH_NOTIFICATION_STATUS.equals(action)) {
        Log.i("GET_PUSH_NOTIFICATION_STATUS");
        boolean areNotificationsEnabled = true;
        // As in getAppPermissions, API levels up to KITKAT always report "Opted".
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
          areNotificationsEnabled = NotificationManagerCompat.from(cordova.getActivity()).areNotificationsEnabled();
        }
        if(areNotificationsEnabled){
          callbackContext.success("Opted");
        } else {
          callbackContext.success("Denied");
        }

      } else if (IS_THIRD_PARTY_APP_INSTALLED.equals(action)) {
        Log.i("IS_THIRD_PARTY_APP_INSTALLED");
        // Argument 0 is a package name; the answer is the string "true" or "false".
        callbackContext.success(String.valueOf(AndroidUtil.appInstalledOrNot(attrArray.getString(0), cordova.getActivity())));
      } else if (OPEN_THIRD_PARTY_APP.equals(action)) {
        Log.i("OPEN_THIRD_PARTY_APP");
        String packageNameToOpen = attrArray.getString(0);
        // A package with no launch intent, such as one not installed, is ignored without a
        // callback.
        Intent launchIntent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(packageNameToOpen);
        if (launchIntent != null) {
          cordova.getActivity().startActivity(launchIntent);
        }
      } else if(TRIGGER_ZUMIGO.equals(action)){
          String json = attrArray.getString(0);
          Log.i("zumigo session "+json);
          // The JSON session text and the callback go to ZumigoUtil, which sends the result
          // itself.
          ZumigoUtil.getInstance().identifyMdn(true,json,callbackContext,cordova.getActivity());
      } else if(GOTO_BRAZE_CONTENT_CARDS.equals(action)){
          cordova.getActivity().startActivity(new Intent(cordova.getActivity(), ContentCardsActivity.class));
      }else if(GET_BRAZE_CONTENT_CARDS_UNVIEWED_COUNT.equals(action)){
          // Both content-card counts are returned as decimal strings rather than numbers.
          callbackContext.success(String.valueOf(Appboy.getInstance(cordova.getActivity()).getContentCardUnviewedCount()));
      }else if(GET_BRAZE_CONTENT_CARDS_COUNT.equals(action)){
          callbackContext.success(String.valueOf(Appboy.getInstance(cordova.getActivity()).getContentCardCount()));
      }else if(SET_EXTENDED_LOGIN_DATA.equals(action)) {
          Log.i("Extended login token");
          // Stores argument 0 as given, and no callback is sent.
          WUApplication.getInstance(this.cordova.getActivity()).setExtendedLoginData(attrArray.getString(0));
      }else if(GET_EXTENDED_LOGIN_DATA.equals(action)){
          Log.i("Get Extended login token");
          callbackContext.success(WUApplication.getInstance(this.cordova.getActivity()).getExtendedLoginData());
      }else if(CLEAR_EXTENDED_LOGIN_DATA.equals(action)){
          Log.i("Get Extended login token");
          WUApplication.getInstance(this.cordova.getActivity()).clearExtendedLoginData();
      } else {
        // Only this path sends an error for an unrecognised action name.
        callbackContext.error("Invalid action");
        validAction = false;
      }
      // Returns true for every matched action, even when that branch sends nothing or reports an
      // error.
      return validAction;

    }

  /**
   * Maps a standard attribute name, matched case-insensitively, to the Appboy user setter for it;
   * unknown names are ignored. Because "userID" calls changeUser, attributes set after it in the
   * same array apply to the newly selected user.
   */
  private void setAppboyStandardAttribute(String attrName, String value){
    Log.d("setAppboyStandardAttribute --> attrName" + attrName + "value" + value);
    if(attrName.equalsIgnoreCase("userID")){
      Appboy.getInstance(cordova.getActivity()).changeUser(value);
    }else if(attrName.equalsIgnoreCase("email")){
      Appboy.getInstance(cordova.getActivity()).getCurrentUser().setEmail(value);
    }else if(attrName.equalsIgnoreCase("country")){
      Appboy.getInstance(cordova.getActivity()).getCurrentUser().setCountry(value);
    }else if(attrName.equalsIgnoreCase("dateOfBirth")){
      // The value must be year-month-day; "1990-07-15" gives 1990, month index 6 and 15. A value
      // with fewer than three parts throws, which ends the calling loop.
      String date[] = value.split("-");
      Appboy.getInstance(cordova.getActivity()).getCurrentUser().setDateOfBirth(
          Integer.valueOf(date[0]),
          Month.getMonth(Integer.valueOf(date[1])-1),
          Integer.valueOf(date[2])
      );
    }else if(attrName.equalsIgnoreCase("firstName")){
      Appboy.getInstance(cordova.getActivity()).getCurrentUser().setFirstName(value);
    }else if(attrName.equalsIgnoreCase("lastName")){
      Appboy.getInstance(cordova.getActivity()).getCurrentUser().setLastName(value);
    }else if(attrName.equalsIgnoreCase("gender")){
      // Only "M", in any case, maps to MALE; every other value, including an empty string, maps to
      // FEMALE.
      Appboy.getInstance(cordova.getActivity()).getCurrentUser().setGender(value.equalsIgnoreCase("M") ? Gender.MALE : Gender.FEMALE);
    }else if(attrName.equalsIgnoreCase("city")){
      Appboy.getInstance(cordova.getActivity()).getCurrentUser().setHomeCity(value);
    }else if(attrName.equalsIgnoreCase("phoneNumber")){
      Appboy.getInstance(cordova.getActivity()).getCurrentUser().setPhoneNumber(value);
    }
  }

  /**
   * Writes content to a file under the app's private "root" directory and returns true only when
   * the whole write completed.
   */
  private boolean updateFile(String content, String path) {
    boolean rst = false;
    File dir = cordova.getActivity().getDir("root", Context.MODE_PRIVATE);
    // The path is joined by plain string concatenation, so it must begin with a separator:
    // "/env.json" lands inside dir, while "env.json" names a sibling of dir and is refused by the
    // check below.
    File file = new File(dir + path);
    FileOutputStream fos;
    try {
      String dirPath = dir.getCanonicalPath();
      // Canonical paths resolve ".." and links, so "/../x" resolves outside dir and returns false.
      // An empty path resolves to dir itself and is refused too, since a separator must follow the
      // directory path.
      if (!file.getCanonicalPath().startsWith(dirPath + File.separator)) {
        return rst;
      }
      // FileOutputStream replaces any existing file. A missing parent directory is not created,
      // and it causes FileNotFoundException, which makes the method return false.
      fos = new FileOutputStream(file);
      try {
        // getBytes uses the platform default charset; closing in finally releases the stream even
        // when write throws.
        fos.write(content.getBytes());
      } finally {
        fos.close();
      }
      rst = true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return rst;
  }
}
