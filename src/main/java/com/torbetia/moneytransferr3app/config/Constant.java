/*
 * Shared constant values: endpoint path suffixes that are appended to a server base URL, HTTP
 * method and header strings, deep-link marker keys, asset paths, URL format templates, and
 * response keys for plugins. Nothing here changes at run time, so behaviour depends only on which
 * class reads which constant.
 */
package com.torbetia.moneytransferr3app.config;

public class Constant {
    /**
     * Entries are bare hostnames with no scheme, port or path.
     */
    public static final String[] TRUSTED_DOMAINS = {
            "www.remitco.example",
            "dispatcherp.remitco.example",
            "dispatcherc.remitco.example",
            "dispatcher.remitco.example",
            "partnernet.remitco.example",
            "www2.remitco.example"
    };

    public static final String ENCODING_UTF8 = "UTF8";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String REQUEST_METHOD_POST = "POST";
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String APPLICATION_JSON = "application/json";
    public static final String APPLICATION_XML = "application/xml";
    /**
     * Each path suffix starts with a slash and is joined directly to a base URL, as
     * CreateSessionAsyncTask does.
     */
    public static final String CREATE_SESSION_URL = "/CreateSession";
    public static final String CREATE_SESSION_URL_FOUNDATION = "/GwpCreateSession";
    public static final String INITIALIZE_APP_URL = "/InitializeApp";
    public static final String GET_AGENT_LOCATION_URL = "/GetAgentLocations";
    public static final String TAP_N_GO_URI = "com.qualevia.tapngo";
    public static final String ROOT_FOLDER = "root";
    public static final int PADDING_BOUND = 100;

    //Notification module constants
    public static final String NOTIFICATION_VALUE_OPTED = "Opted";
    public static final String NOTIFICATION_VALUE_DENIED = "Denied";

    public static final String FEE_ENQUIRY_URL = "/FeeInquiryEstimated";

    public static final String HTTPS_PROTOCOL = "https";

    //App boy tags
    public static final String DEEP_LINK_APPBOY_ABANDON_CART = "appboyurl";
    public static final String ON_AGENT_LOCATOR_KEY = "onAgentLocator";
    /**
     * One %s slot for the address, which lands in a query string and so needs URL encoding before
     * formatting.
     */
    public static final String GEO_LOCATION_GOOGLE_URL = "http://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=false";
    public static final String TARGET_LOCATION = "Target Location";
    public static final String CURRENT_LOCATION = "Current Location";
    /**
     * Two %s slots, filled in order with the start and then the destination.
     */
    public static final String GOOGLE_MAPS_DIRECTION_BASE_URL = "http://www.maps.google.com/maps?f=d&saddr=%s&daddr=%s";
    public static final String INTENT_CHOOSER = "E-mail";
    public static final String INTENT_TYPE = "text/html";

    public static final String DEEP_LINK_KOCHAVA = "kochavaurl";

    // Wiko Promotion constant
    public static final String WIKO_PROMO_VALID_DATE = "06/04/2017";
    public static final int WIKO_PROMO_VALID_DAYS = 30;

    //deeplinking Branch.io
    public static final String DEEP_LINK_BRANCH_IO = "a.deeplink.id";

    //Configurations
    public static final String CONFIG_PATH="www/config.json";
    public static final String EVENTS_PATH="www/events.json";
    /*HTTP Plugin*/
    public static final String WU_HTTP_PLUGIN_ERROR_CODE = "errorCode";
    public static final String WU_HTTP_PLUGIN_ERROR_MESSAGE = "errorMessage";

	// Start : Identity Toolkit
	public static final String IDENTITY_TOOLKIT_RESPONSEKEY_EMAIL = "email";
	public static final String IDENTITY_TOOLKIT_RESPONSEKEY_TOKEN = "token";
	public static final String IDENTITY_TOOLKIT_RESPONSEKEY_ERROR = "error";
	// End : Identity Toolkit

    // Identify a Foundation country
    public static final String[] foundationEnabledCountryList = { "PL" };
    public static final String STATIC_JSON_PATH = "/www/static-data/Static-Content.json";
}
