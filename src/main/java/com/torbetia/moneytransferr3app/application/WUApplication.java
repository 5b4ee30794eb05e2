/*
 * Holds the app's process-wide settings in one lazily created instance. Some values live only in
 * memory fields; others are stored in one private SharedPreferences file. Every persisted write
 * goes through savePreference, which picks the typed put from the value's runtime type and commits
 * right away. Reads go through the typed getPreference helpers or direct SharedPreferences calls,
 * and each supplies a fixed default when the key is absent. Several strings pass through
 * WuCryptUtil on the way in and out. The in-memory fields start at their declared defaults in
 * every new process, so callers must set them again after a restart.
 */
package com.torbetia.moneytransferr3app.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.fingerprint.WuCryptUtil;

import org.json.JSONObject;

/**
 * One shared instance per process, reached only through getInstance. Its accessors do no locking,
 * so callers on different threads see whatever was last written.
 */
public class WUApplication {
	/**
	 * Created on the first getInstance call and kept for the life of the process. It holds the
	 * context passed on that first call.
	 */
	private static WUApplication wuApp = null;
	/**
	 * This and the following boolean flags are kept in memory only: nothing in this class writes
	 * them to preferences. A new process sees false again until a caller sets them.
	 */
	private boolean isLocalyticsEnabled = false;
	private boolean isLocalyticsEnabledCS = false;
	private boolean isAnalyticsEnabled = false;
	private boolean isKochavaEnabled = false;
	private boolean isAppboyEnabled = false;
	private boolean isBranchIoEnabled = false;
	private boolean isIovationEnabled = false;
	private boolean isHelpshiftEnabled = false;
	private boolean isHelpshiftChatEnabled = false;
	private boolean isEvergageEnabled = false;
	private boolean isQuantumMetricEnabled = false;
	private boolean isWuFingerprintSdkEnabled = false;
	private boolean isSiftScienceEnabled = false;
	private boolean isR3toR2MigrateRequired = false;
	private boolean isR2USApp;
	private boolean isAmplitudeEnabled = false;
	private boolean isApptimizeEnabled = false;
	private boolean isNuDetectEnabled = false;
	private boolean isAppboyAppLaunchTriggered = false;
	private boolean isOpenedFromLink = false;
	/**
	 * Unlike the other flags, this one starts as true.
	 */
	private boolean isCertificateCheck = true;
	private boolean isFA24HrFormat;
	private boolean isDistanceUnitKM;
	private boolean isHomePageCookieEnabled;
	private boolean isNonProdSettings;
	private boolean isMParticleEnabled;
	/**
	 * Holds 60 until setFaLocationRange replaces it; it is not persisted.
	 */
	private int faLocationRange = 60;
	/**
	 * Stays null until setFaLocationRange's neighbour setFaServices stores an array; getFaServices
	 * hands back that same array object.
	 */
	private String[] faServices = null;
	private String session;
	private String spsession;
	private String partnerId;
	private String channelType;
	private String psVersion;
	private String psUrl;
	private String spPsUrl;
	/**
	 * Kept so the encrypted accessors can obtain WuCryptUtil for this context.
	 */
	private Context context;
	private SharedPreferences sharedpreferences;
	/**
	 * Stored by reference, so changes the caller later makes to the object are visible through
	 * getEventsJson.
	 */
	private JSONObject eventsJson = null;
	private JSONObject brazeInAppMessage = null;
	private String regionName;
	private String httpCookieHeader;
	private String stagePayType;
	private String shapeInitializeUrl;
	private String[] shapeTrustedDomains;
	
	public boolean isMParticleEnabled() {
		return isMParticleEnabled;
	}

	public void setMParticleEnabled(boolean isMParticleEnabled) {
		this.isMParticleEnabled = isMParticleEnabled;
	}

	public JSONObject getBrazeInAppMessage() {
		return brazeInAppMessage;
	}

	public void setBrazeInAppMessage(JSONObject brazeInAppMessage) {
		this.brazeInAppMessage = brazeInAppMessage;
	}

	/**
	 * These strings are the on-disk preference keys. Renaming one leaves data saved under the old
	 * key unreachable.
	 */
	private static final String IS_TRANSACTIONAL = "isTransactional";
	private static final String IS_FINGERPRINT_OPTED = "isFingerprintOpted";
	private static final String IS_FINGERPRINT_OPT_AVAILABLE = "fingerprintOptAvailable";
	private static final String IS_SCREEN_LOCK_OPTED = "isScreenLockOpted";
	private static final String IS_NATIVE_HTTP = "nativeHTTP";
	private static final String IS_APP_UPDATED = "isAppUpdated";
	private static final String IS_WELCOME_EXPERIENCE = "isWelcomeExperience";

	private static final String IS_SCREEN_LOCK_OPT_AVAILABLE = "screenLockOptAvailable";

    private static final String URL_RETAIL = "urlRetail";
    private static final String URL_DIGITAL = "urlDigital";
    private static final String URL_DIGITAL_FOUNDATION = "urlDigitalCS";

	private static final String FINGERPRINT_USERNAME = "fingerprintEmail";
	private static final String FINGERPRINT_PASSWORD = "fingerprintPassword";
	private static final String LINK_FLOW = "linkFlow";
	private static final String LINK_TOKEN = "linkToken";
	private static final String IS_COUNTRY_CHOSEN_TRIGGERED = "isCountryChosen";
	private static final String DID_OTHER_COUNTRY_ASSET_DELETED = "didOtherCountryAssetDeleted";
	private static final String HOST_NAME = "hostName";
	private static final String SNP_HOST_NAME = "snpHostName";
	private static final String THREE_DS_HOST_NAME = "threeDsHostName";
	private static final String AVAILABLE_LANGUAGES ="availableLanguages";
	private static final String SHOW_RATING ="showRating";
	private static final String USER_LANG = "userLanguage";
	private static final String USER_COUNTRY = "userCountry";
	private static final String LOCALE_SELECTED = "localeSelected";
	private static final String PRE_INSTALLED = "preInstalled";
	private static final String CONTENT_VERSION = "contentVersion";
	private static final String LOCALE_ARRAY = "localeArray";
	private static final String R2_R3_MIGRATION_DONE ="R2R3MigrationDone";
	private static final String THEME ="theme";
	private static final String SHOW_WUPAYINS ="showWUPayInstruction";
	private static final String COOKIE_SETTINGS ="cookieSettings";
	private static final String FIRST_LAUNCH ="firstLaunch";
	private static final String KIOSK_CONFIG ="kioskConfig";
	private static final String US_USERNAME_ENCRY ="UsUsernameEncryption";
	private static final String FIRST_LAUNCH_TIME = "firstLaunchTime";
	private static final String TIME_LAPSE_SET_DATE_MILLIS = "timeLapseSetDateMillis";
	private static final String VISITOR_ID = "keyVisitorId";
	private static final String REMEMBER_ME_EMAIL = "keyRememberMeEmail";
	private static final String EXTENDED_LOGIN_TOKEN = "keyExtendedLoginToken";
	private static final String VERSION = "keyVersion";
	private static final String ERROR_CODE = "keyErrorCode";
	private static final String WIDGET_DATA = "";
	private static final String DID_ASSET_WIDGETS_HAS_BEEN_COPIED = "didAssetWidgetHasBeenCopied";

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getSPSession() {
		return spsession;
	}

	public void setSPSession(String spsession) {
		this.spsession = spsession;
	}

	/**
	 * Private so that getInstance is the only way in. MODE_PRIVATE limits the file to this app.
	 */
	private WUApplication(Context context) {
		this.context = context;
		this.sharedpreferences = context.getSharedPreferences("Western Union Digital", Context.MODE_PRIVATE);
	}

	/**
	 * Once the instance exists, the context argument is ignored and the existing instance is
	 * returned.
	 */
	public static WUApplication getInstance(Context context) {
		if(wuApp == null) {
			wuApp = new WUApplication(context);
		}
		return wuApp;
	}


	/**
	 * SharedPreferences has no double type, so savePreference stores the value as text; for
	 * example, 2.5 is saved as "2.5".
	 */
	public void setVersion(Double version)
	{
		savePreference(VERSION,version);
	}

	/**
	 * An unset key parses the default "0", giving 0.0.
	 */
	public Double getVersion()
	{
		return getPreferenceDouble(VERSION);
	}

	public String getErrorCode() {
		return  getPreferenceString(ERROR_CODE);
	}

	public void setErrorCode(String errorCode) {
		savePreference(ERROR_CODE, errorCode);
	}
	public void setDidAssetWidgetsHasBeenCopied(boolean didCopied)
	{
		savePreference(DID_ASSET_WIDGETS_HAS_BEEN_COPIED,didCopied);
	}

	/**
	 * Reads false until the flag has been set once.
	 */
	public boolean didAssetWidgetsHasBeenCopied()
	{
		return sharedpreferences.getBoolean(DID_ASSET_WIDGETS_HAS_BEEN_COPIED,false);
	}


	public void setVisitorId(String visitorId) {
		savePreference(VISITOR_ID, visitorId);
	}

	public String getVisitorId() {
		return getPreferenceString(VISITOR_ID);
	}
	/**
	 * Every persisted write in the class funnels through here, and each call opens a fresh editor.
	 */
	public void savePreference(String key,Object value)
	{
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// The type checks run in order, so a Double takes the string branch rather than a numeric
		// put. Anything that matches none of them is cast to long, so the value must be a Long
		// there. Another type, such as a Short, throws ClassCastException, and null fails the
		// unboxing.
		if(value instanceof String)
			editor.putString(key, (String) value);
		else if(value instanceof Integer)
			editor.putInt(key, (int) value);
		else if(value instanceof Double)
			editor.putString(key, String.valueOf((Double) value));
		else if(value instanceof Float)
			editor.putFloat(key, (float) value);
		else if(value instanceof Boolean)
			editor.putBoolean(key, (boolean) value);
		else
			editor.putLong(key, (long) value);
		// commit writes synchronously before returning. Its boolean result is not checked, so a
		// failed write goes unreported.
		editor.commit();
	}

	/**
	 * Returns "" when the key is absent. SharedPreferences throws ClassCastException if the key
	 * holds a non-string value.
	 */
	public String getPreferenceString(String key)
	{
		return sharedpreferences.getString(key,"");
	}

	public Integer getPreferenceInt(String key)
	{
		return sharedpreferences.getInt(key,0);
	}

	/**
	 * Pairs with the Double branch of savePreference. An absent key yields 0.0, and a stored
	 * string that is not a number throws NumberFormatException.
	 */
	public Double getPreferenceDouble(String key)
	{
		return Double.parseDouble(sharedpreferences.getString(key,"0"));
	}

	public Float getPreferenceFloat(String key)
	{
		return sharedpreferences.getFloat(key,0);
	}

	public Boolean getPreferenceBoolean(String key)
	{
		return sharedpreferences.getBoolean(key,false);
	}


	/**
	 * Returns 0 when the key is absent.
	 */
	public Long getPreferenceLong(String key)
	{
		return sharedpreferences.getLong(key,0);
	}


	/**
	 * Only the output of encryptString is written, so the plain email never reaches the preference
	 * file.
	 */
	public void setRememberMeEmail(String email) {
		savePreference(REMEMBER_ME_EMAIL,WuCryptUtil.getInstance(context).encryptString(email));
	}

	public String getRememberMeEmail() {
		// When the key is absent this returns "" without calling decryptString; otherwise it
		// decrypts the stored text.
		return (sharedpreferences.contains(REMEMBER_ME_EMAIL))?WuCryptUtil.getInstance(context).decryptString(getPreferenceString(REMEMBER_ME_EMAIL)):"";
	}

	public void setExtendedLoginData(String loginToken) {
		savePreference(EXTENDED_LOGIN_TOKEN,WuCryptUtil.getInstance(context).encryptString(loginToken));
	}

	public String getExtendedLoginData() {
		return (sharedpreferences.contains(EXTENDED_LOGIN_TOKEN))?WuCryptUtil.getInstance(context).decryptString(getPreferenceString(EXTENDED_LOGIN_TOKEN)):"";
	}
	public void clearExtendedLoginData() {
		// Writes an encrypted empty string rather than removing the key. The key therefore stays
		// present, and getExtendedLoginData still runs decryption on it.
		setExtendedLoginData("");
	}


	public void setKioskConfig(String kioskConfig)
    {
        // Encrypted the same way as the email and token, and read back through decryption in
        // getKioskConfig.
        savePreference(KIOSK_CONFIG,WuCryptUtil.getInstance(context).encryptString(kioskConfig));
    }
	public String getKioskConfig() {
		return (sharedpreferences.contains(KIOSK_CONFIG))?WuCryptUtil.getInstance(context).decryptString(getPreferenceString(KIOSK_CONFIG)):"";
	}

	public void setUserCountry(String country)
	{
		savePreference(USER_COUNTRY,country);
	}

	public String getUserCountry()
	{
		// The contains check gives the same "" that getPreferenceString would return for a missing
		// key.
		return (sharedpreferences.contains(USER_COUNTRY))?getPreferenceString(USER_COUNTRY):"";
	}

	public void setUserLanguage(String country)
	{
		savePreference(USER_LANG,country);
	}

	public String getUserLanguage()
	{
		return (sharedpreferences.contains(USER_LANG))?getPreferenceString(USER_LANG):"";
	}

	/**
	 * Strips everything from the first underscore onward. For example, "en_US" gives "en", a value
	 * without an underscore such as "fr" comes back whole, and an unset key gives "".
	 */
	public String getUserLanguageCode(){
		String userLang="";
		if(sharedpreferences.contains(USER_LANG))
		{
			userLang = getPreferenceString(USER_LANG);
			if(userLang.contains("_"))
			{
				userLang = userLang.substring(0, userLang.indexOf("_"));
			}
		}
		return userLang;
	}

	public boolean isAnalyticsEnabled() {
		return isAnalyticsEnabled;
	}
	public void setAnalyticsEnabled(boolean isAnalyticsEnabled) {
		this.isAnalyticsEnabled = isAnalyticsEnabled;
	}

	public boolean isKochavaEnabled() { return isKochavaEnabled; }

	public void setKochavaEnabled(boolean isKochavaEnabled) { this.isKochavaEnabled = isKochavaEnabled; }

	/**
	 * The URL is read from preferences on each call, so it survives restarts; it is "" until
	 * setPsUrl runs.
	 */
	public String getPsUrl(){    return getPreferenceString(URL_DIGITAL);   }

	public void setPsUrl(String psUrl)
	{
		savePreference(URL_DIGITAL,psUrl);
	}

    public String getCsUrl(){    return getPreferenceString(URL_DIGITAL_FOUNDATION);   }

    public void setCsUrl(String csUrl)
    {
        savePreference(URL_DIGITAL_FOUNDATION,csUrl);
    }


	public long getTimeLapseSetDateMillis() {
		// Gives 0 when the key has never been written.
		return sharedpreferences.contains(TIME_LAPSE_SET_DATE_MILLIS)?getPreferenceLong(TIME_LAPSE_SET_DATE_MILLIS):0;
	}

	public void setTimeLapseSetDateMillis(long time) {
		savePreference(TIME_LAPSE_SET_DATE_MILLIS,time);
	}

	public boolean isLocaleSelected(){
		return sharedpreferences.getBoolean(LOCALE_SELECTED,false);
	}

	public void setLocaleSelected(boolean isLocaleSelected){
		savePreference(LOCALE_SELECTED,isLocaleSelected);
	}

	public String getAvailableLanguages(){
		return (sharedpreferences.contains(AVAILABLE_LANGUAGES))?getPreferenceString(AVAILABLE_LANGUAGES):"";
	}

	public void setAvailableLanguages(String langJson){
		savePreference(AVAILABLE_LANGUAGES,langJson);
	}

	public int getShowRating(){
		// Defaults to 1 when absent, the same value clearPreferences writes back.
		return (sharedpreferences.contains(SHOW_RATING))?getPreferenceInt(SHOW_RATING):1;
	}


	public void setShowRating(int value){
		savePreference(SHOW_RATING,value);
	}


	public String getTheme(){
		// Falls back to "knight" when no theme has been saved.
		return (sharedpreferences.contains(THEME))?getPreferenceString(THEME):"knight";
	}

	public void setTheme(String theme){
		savePreference(THEME,theme);
	}

	public int getThemeStyle(){
		// Reads the theme through the shared instance. "knight", which includes the unset default,
		// selects the dark style; any other string selects the light one.
		return wuApp.getTheme().equals("knight")?R.style.AppThemeDark:R.style.AppTheme;
	}

	public int getDialogStyle(){
		// Uses the same "knight" test as getThemeStyle, so the dialog and screen themes switch
		// together.
		return wuApp.getTheme().equals("knight")?R.style.CustomDialogKnightTheme:R.style.CustomDialogTheme;
	}

	public String isShowWUPayInstruction(){
		// The flag is kept as the string "true" or whatever the caller stored, not as a boolean,
		// so callers must compare text.
		return (sharedpreferences.contains(SHOW_WUPAYINS))?getPreferenceString(SHOW_WUPAYINS):"true";
	}

	public void setShowWUPayInstruction(String showFlag){
		savePreference(SHOW_WUPAYINS,showFlag);
	}

	public String getCookieSettings(){
		// Defaults to "TPM" when absent, matching the value clearPreferences restores.
		return (sharedpreferences.contains(COOKIE_SETTINGS))?getPreferenceString(COOKIE_SETTINGS):"TPM";
	}

	public void setCookieSettings(String cookieSettingsFlag){
		savePreference(COOKIE_SETTINGS,cookieSettingsFlag);
	}

	public boolean isLocalyticsEnabledCS() {
		return isLocalyticsEnabledCS;
	}

	public void setLocalyticsEnabledCS(boolean isLocalyticsEnabledCS) {
		this.isLocalyticsEnabledCS = isLocalyticsEnabledCS;
	}

	public boolean isFirstLaunch() {
		// Defaults to true, so a fresh install reports a first launch until setFirstLaunch(false)
		// is saved.
		return sharedpreferences.getBoolean(FIRST_LAUNCH,true);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		savePreference(FIRST_LAUNCH,firstLaunch);
	}

	public boolean isAppboyEnabled() {
		return isAppboyEnabled;
	}

	public void setAppboyEnabled(boolean isAppboyEnabled) {
		this.isAppboyEnabled = isAppboyEnabled;
	}

	public boolean isBranchIoEnabled() {
		return isBranchIoEnabled;
	}

	public void setBranchIoEnabled(boolean isBranchIoEnabled) {
		this.isBranchIoEnabled = isBranchIoEnabled;
	}

	public String getLinkFlow(){
		// An empty string means no link flow has been stored.
		return (sharedpreferences.contains(LINK_FLOW))?getPreferenceString(LINK_FLOW):"";
	}

	public void setLinkFlow(String linkFlow){
		savePreference(LINK_FLOW,linkFlow);
	}

	public String getLinkToken(){
		return (sharedpreferences.contains(LINK_TOKEN))?getPreferenceString(LINK_TOKEN):"";
	}

	public void setHostName(String hostName){
		savePreference(HOST_NAME,hostName);
	}

	public String getHostName(){
		return (sharedpreferences.contains(HOST_NAME))?getPreferenceString(HOST_NAME):"";
	}
	
	public void set3DSHostName(String hostName){
		savePreference(THREE_DS_HOST_NAME,hostName);
	}

	/**
	 * This host name and the SNP host name are separate keys; clearPreferences resets neither.
	 */
	public String get3DSHostName(){
		return (sharedpreferences.contains(THREE_DS_HOST_NAME))?getPreferenceString(THREE_DS_HOST_NAME):"";
	}

	public void setSNPHostName(String hostName){
		savePreference(SNP_HOST_NAME,hostName);
	}

	public String getSNPHostName(){
		return (sharedpreferences.contains(SNP_HOST_NAME))?getPreferenceString(SNP_HOST_NAME):"";
	}

	public void setLinkToken(String linkToken){
		savePreference(LINK_TOKEN,linkToken);
	}

	public boolean isOpenedFromLink() {
		return isOpenedFromLink;
	}

	public void setOpenedFromLink(boolean isOpenedFromLink) {
		this.isOpenedFromLink = isOpenedFromLink;
	}

	public boolean isAppboyAppLaunchTriggered() {
		return isAppboyAppLaunchTriggered;
	}

	public void setAppboyAppLaunchTriggered(boolean isAppboyAppLaunchTriggered) {
		this.isAppboyAppLaunchTriggered = isAppboyAppLaunchTriggered;
	}

	/**
	 * Rewrites chosen keys to the same values their getters return when the key is absent, so
	 * those reads look like a fresh install. Each setter commits on its own, giving one
	 * synchronous write per line. Encrypted credentials, kiosk config, language, country, the 3DS
	 * and SNP host names and the fingerprint and screen-lock flags are left as they are.
	 */
	public void clearPreferences(){
		setLocaleSelected(false);
		setHostName("");
		setLinkFlow("");
		setLinkToken("");
		setFirstLaunch(true);
		setCookieSettings("TPM");
		setShowWUPayInstruction("true");
		setShowRating(1);
		setTransactional("");
		// This key is written directly; no constant or getter for it exists in this class.
		savePreference("appFlavor", "");
	}

	public JSONObject getEventsJson() {
		return eventsJson;
	}

	public void setEventsJson(JSONObject eventsJson) {
		this.eventsJson = eventsJson;
	}

	public void setOtherCountryAssetDeleted(boolean didDelete){
		savePreference(DID_OTHER_COUNTRY_ASSET_DELETED,didDelete);
	}


	public boolean isOtherCountryAssetDeleted(){
		// Reads false when the flag was never saved.
		return getPreferenceBoolean(DID_OTHER_COUNTRY_ASSET_DELETED);
	}

	public boolean isNonProdSettings() {
		return isNonProdSettings;
	}

	public void setNonProdSettings(boolean isNonProdSettings) {
		this.isNonProdSettings = isNonProdSettings;
	}

	public String isTransactional(){
		// Stored as a string; "" means unset, and clearPreferences also writes "".
		return getPreferenceString(IS_TRANSACTIONAL);
	}

	public void setTransactional(String isTransactional){
		savePreference(IS_TRANSACTIONAL, isTransactional);
	}

	public boolean isDistanceUnitKM() {
		return isDistanceUnitKM;
	}

	public void setDistanceUnitKM(boolean isDistanceUnitKM) {
		this.isDistanceUnitKM = isDistanceUnitKM;
	}

	/**
	 * True - if already country chosen triggered in app or false
	 */
	public void setIsCountryChosenTriggered(boolean isCountryChosenTriggered){
		savePreference(IS_COUNTRY_CHOSEN_TRIGGERED, isCountryChosenTriggered);
	}


	public boolean isCountryChosenTriggered(){
		// False until setIsCountryChosenTriggered(true) has been saved.
		return getPreferenceBoolean(IS_COUNTRY_CHOSEN_TRIGGERED);
	}

	public boolean isHomePageCookieEnabled() {
		return isHomePageCookieEnabled;
	}

	public void setHomePageCookieEnabled(boolean isHomePageCookieEnabled) {
		this.isHomePageCookieEnabled = isHomePageCookieEnabled;
	}

	public int getFaLocationRange() {
		return faLocationRange;
	}

	public void setFaLocationRange(int faLocationRange) {
		this.faLocationRange = faLocationRange;
	}

	public boolean isHelpshiftEnabled() {
		return isHelpshiftEnabled;
	}

	public void setHelpshiftEnabled(boolean isHelpshiftEnabled) {
		this.isHelpshiftEnabled = isHelpshiftEnabled;
	}

	public boolean isHelpshiftChatEnabled() {
		return isHelpshiftChatEnabled;
	}

	public void setHelpshiftChatEnabled(boolean isHelpshiftChatEnabled) {
		this.isHelpshiftChatEnabled = isHelpshiftChatEnabled;
	}

	public boolean isEvergageEnabled() {
		return isEvergageEnabled;
	}

	public void setEvergageEnabled(boolean isEvergageEnabled) {
		this.isEvergageEnabled = isEvergageEnabled;
	}

	public boolean isAmplitudeEnabled() {
		return isAmplitudeEnabled;
	}

	public void setAmplitudeEnabled(boolean isAmplitudeEnabled) {
		this.isAmplitudeEnabled = isAmplitudeEnabled;
	}

	public boolean isApptimizeEnabled() {
		return isApptimizeEnabled;
	}

	public void setApptimizeEnabled(boolean isApptimizeEnabled) {
		this.isApptimizeEnabled = isApptimizeEnabled;
	}

	public String getStagePayType() {
		return stagePayType;
	}

	public void setStagePayType(String stagePayType) {
		this.stagePayType = stagePayType;
	}

	public boolean isFA24HrFormat() {
		return isFA24HrFormat;
	}

	public void setFA24HrFormat(boolean isFA24HrFormat) {
		this.isFA24HrFormat = isFA24HrFormat;
	}

    public String getSpPsUrl() {  return getPreferenceString(URL_RETAIL);   }

    public void setSpPsUrl(String spPsUrl){
        savePreference(URL_RETAIL,spPsUrl);
    }


	public String[] getFaServices() {
		return faServices;
	}

	public void setFaServices(String[] faServices) {
		this.faServices = faServices;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public boolean isFingerprintOpted(){
		// False until the user's choice has been saved.
		return getPreferenceBoolean(IS_FINGERPRINT_OPTED);
	}

	public void setFingerprintOpted(boolean isOpted){
		savePreference(IS_FINGERPRINT_OPTED,isOpted);
	}

	public boolean isFingerprintOptAvailable()
	{
		// Defaults to true, so the option counts as available until it is explicitly saved as
		// false.
		return sharedpreferences.getBoolean(IS_FINGERPRINT_OPT_AVAILABLE,true);
	}

	public boolean isScreenLockOpted(){
		return getPreferenceBoolean(IS_SCREEN_LOCK_OPTED);
	}

	public void setScreenLockOpted(boolean isOpted){
		savePreference(IS_SCREEN_LOCK_OPTED,isOpted);
	}

	public boolean isScreenLockOptAvailable() {
		// Like the fingerprint option, this reads true when the key is absent.
		return sharedpreferences.getBoolean(IS_SCREEN_LOCK_OPT_AVAILABLE,true);
	}


	public void setScreenLockOptAvailable(boolean isSLOAvailable) {
		savePreference(IS_SCREEN_LOCK_OPT_AVAILABLE, isSLOAvailable);
	}


	public void setFingerprintOptAvailable(boolean isFOAvailable)
	{
		savePreference(IS_FINGERPRINT_OPT_AVAILABLE, isFOAvailable);
	}

	public void setFingerprintUsername(String username){
		// The username is encrypted before saving; getFingerprintUsername decrypts it, while
		// getUSFingerprintUsername returns the stored text as is.
		savePreference(FINGERPRINT_USERNAME,WuCryptUtil.getInstance(context).encryptString(username));
	}

	public String getFingerprintUsername(){
		return (sharedpreferences.contains(FINGERPRINT_USERNAME))?WuCryptUtil.getInstance(context).decryptString(getPreferenceString(FINGERPRINT_USERNAME)):"";
	}

	public void setFingerprintPassword(String password){
		savePreference(FINGERPRINT_PASSWORD,WuCryptUtil.getInstance(context).encryptString(password));
	}

	public String getFingerprintPassword(){
		// This getter has no contains check, so an absent key passes "" to decryptString. What
		// comes back then depends on WuCryptUtil.
		return WuCryptUtil.getInstance(context).decryptString(getPreferenceString(FINGERPRINT_PASSWORD));
	}

	public boolean isCertificateCheck() {
		return isCertificateCheck;
	}

	public void setCertificateCheck(boolean isCertificateCheck) {
		this.isCertificateCheck = isCertificateCheck;
	}

	public boolean isNativeHttp(){
		// False when the key is absent.
		return getPreferenceBoolean(IS_NATIVE_HTTP);
	}

	public void setNativeHttp(boolean isNativeHttp){
		savePreference(IS_NATIVE_HTTP,isNativeHttp);
	}

	public void setPreInstalled(String preInstalled)
	{
		savePreference(PRE_INSTALLED,preInstalled);
	}

	public String getPreInstalled(){  return (sharedpreferences.contains(PRE_INSTALLED))?getPreferenceString(PRE_INSTALLED):"";  }

	public boolean isAppUpdated(){
		return getPreferenceBoolean(IS_APP_UPDATED);
	}

	public void setAppUpdated(boolean isAppUpdated){
		savePreference(IS_APP_UPDATED,isAppUpdated);
	}

	public void setFirstLaunchTime(long firstLaunchTime)
	{
		savePreference(FIRST_LAUNCH_TIME,firstLaunchTime);
	}

	public long getFirstLaunchTime(){
		// Returns 0 when no first-launch time has been stored.
		return getPreferenceLong(FIRST_LAUNCH_TIME);
	}

	public boolean isQuantumMetricEnabled() {
		return isQuantumMetricEnabled;
	}

	public void setQuantumMetricEnabled(boolean isQuantumMetricEnabled) {
		this.isQuantumMetricEnabled = isQuantumMetricEnabled;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPsVersion() {
		return psVersion;
	}

	public void setPsVersion(String psVersion) {
		this.psVersion = psVersion;
	}

	public boolean isIovationEnabled() {
		return isIovationEnabled;
	}

	public void setIovationEnabled(boolean isIovationEnabled) {
		this.isIovationEnabled = isIovationEnabled;
	}

	public void setContentVersion(Double contentVersion)
	{
		// Stored as text through the Double branch of savePreference, and read back with the same
		// parse as getVersion.
		savePreference(CONTENT_VERSION,contentVersion);
	}

	public Double getContentVersion()
	{
		// An unset key gives 0.0.
		return getPreferenceDouble(CONTENT_VERSION);
	}
	
	public void setLocaleVersionJson(String localeVersionJson)
	{
		savePreference(LOCALE_ARRAY,localeVersionJson);
	}
	
	public String getLocaleVersionJson()
	{
		// Returns the stored locale JSON text unparsed, or "" when it is absent.
		return (sharedpreferences.contains(LOCALE_ARRAY))?getPreferenceString(LOCALE_ARRAY):"";
	}

	public boolean isR3toR2MigrateRequired() {
		return isR3toR2MigrateRequired;
	}

	public void setR3toR2MigrateRequired(boolean isR3toR2MigrateRequired) {
		this.isR3toR2MigrateRequired = isR3toR2MigrateRequired;
	}

	public boolean isR2R3MigrationDone(){
		// False until setR2R3MigrationDone(true) is saved.
		return getPreferenceBoolean(R2_R3_MIGRATION_DONE);
	}

	public void setR2R3MigrationDone(boolean isR2R3MigrationDone){
		savePreference(R2_R3_MIGRATION_DONE,isR2R3MigrationDone);
	}

	public String getUSRememberMeEmail() {
		// Returns the stored remember-me text without decryption. That is ciphertext whenever the
		// value was written by setRememberMeEmail.
		return (sharedpreferences.contains(REMEMBER_ME_EMAIL))?getPreferenceString(REMEMBER_ME_EMAIL):"";
	}

	public String getUSFingerprintUsername(){
		// Like getUSRememberMeEmail, this returns the stored text with no decryption step.
		return (sharedpreferences.contains(FINGERPRINT_USERNAME))?getPreferenceString(FINGERPRINT_USERNAME):"";
	}


	public boolean isUsUsernameEncryptionDone(){
		// False when the key is absent.
		return getPreferenceBoolean(US_USERNAME_ENCRY);
	}

	public void setUsUsernameEncryptionDone(boolean isUsUsernameEncryptionDone){
		savePreference(US_USERNAME_ENCRY,isUsUsernameEncryptionDone);
	}

	public boolean isR2USApp() {
		return isR2USApp;
	}

	public void setR2USApp(boolean isR2USApp) {
		this.isR2USApp = isR2USApp;
	}

	public void setWidgetData(String widgetData) {
		savePreference(WIDGET_DATA,widgetData);
	}

	public String getWidgetData() {
		return getPreferenceString(WIDGET_DATA);
	}

	public boolean isSiftScienceEnabled() {
		return isSiftScienceEnabled;
	}

	public void setSiftScienceEnabled(boolean isSiftScienceEnabled) {
		this.isSiftScienceEnabled = isSiftScienceEnabled;
	}

	public boolean isNuDetectEnabled() {
		return isNuDetectEnabled;
	}

	public void setNuDetectEnabled(boolean isNuDetectEnabled) {
		this.isNuDetectEnabled = isNuDetectEnabled;
	}

	public String isWelcomeExperience(){
		// Stored as a string; "" when it has never been set.
		return getPreferenceString(IS_WELCOME_EXPERIENCE);
	}

	public void setWelcomeExperience(String isWelcomeExperience){
		savePreference(IS_WELCOME_EXPERIENCE, isWelcomeExperience);
	}

	public String getHttpCookieHeader() {
		// Held only in memory, so it is null after a restart until setHttpCookieHeader runs again.
		return httpCookieHeader;
	}

	public void setHttpCookieHeader(String httpCookieHeader) {
		this.httpCookieHeader = httpCookieHeader;
	}


	public boolean isWuFingerprintSdkEnabled() {
		return isWuFingerprintSdkEnabled;
	}

	public void setWuFingerprintSdkEnabled(boolean isWuFingerprintSdkEnabled) {
		this.isWuFingerprintSdkEnabled = isWuFingerprintSdkEnabled;
	}

}
