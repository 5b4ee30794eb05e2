package com.torbetia.moneytransferr3app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.http.AdditionalKeyStoresTrustManager;
import com.torbetia.moneytransferr3app.config.Constant;
import com.torbetia.moneytransferr3app.model.LocaleCountryModel;
import com.torbetia.moneytransferr3app.model.LocaleLanguageModel;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.model.agentlocation.Service;
import com.torbetia.moneytransferr3app.model.agentlocation.StageandPayAgentLocation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers of the app: start-up settings, requests, locale, formatting for the agent maps.
 */
public class AndroidUtil {

    // ---- start, settings, requests, device

    /** Socket factory trusting the certificates in assets/certs (and the system's) for pinned hosts. */
    public static SSLSocketFactory PINNED_FACTORY;

    /** Builds PINNED_FACTORY; the trusted-domain check is bypassed when certificate check is off. */
    public static void addCert(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            for (String name : context.getAssets().list("certs")) {
                InputStream in = context.getAssets().open("certs/" + name);
                try {
                    keyStore.setCertificateEntry(name, certificateFactory.generateCertificate(in));
                } finally {
                    in.close();
                }
            }
            boolean bypass = !WUApplication.getInstance(context).isCertificateCheck();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // an empty store trusts nothing: only the system's certificates then
            KeyStore[] pinned = keyStore.size() > 0 ? new KeyStore[]{keyStore} : new KeyStore[0];
            sslContext.init(null, new TrustManager[]{new AdditionalKeyStoresTrustManager(bypass, pinned)}, null);
            PINNED_FACTORY = sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** The link's query parameters as a JSON object, or null when it has none. */
    public static JSONObject getQueryParamsFromUri(Uri uri) {
        if (uri == null || !uri.isHierarchical() || uri.getQueryParameterNames().isEmpty()) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            return null;
        }
        return params;
    }

    public static void showHybridLoadingSpinner(CordovaWebView webView) {
        webView.loadUrl("javascript:angular.element(document.body).scope().showHybridLoadingSpinner();");
    }

    public static void gotoAppNotificationsSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    private static final int METHOD_GET = 10;
    private static final int METHOD_POST = 11;
    private static final int TIMEOUT_MILLIS = 30000;

    /** Whether this runs on an emulator rather than a device (the root check is skipped there). */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /** The app's version name ("4.3"), which the start compares with the stored asset version. */
    public static String getBuildVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * Reads the settings of www/config.json: the copy in the app's root folder (rewritten by the
     * updateFile action) when there is one, else the one in the assets. Sets the hosts (psUrl, csUrl,
     * spPsUrl), regionName and nonProdSettings, and the agent locator's settings it holds.
     */
    public static void setAppConfigs(Context context) {
        WUApplication wuApp = WUApplication.getInstance(context);
        try {
            File file = new File(context.getDir(Constant.ROOT_FOLDER, Context.MODE_PRIVATE), Constant.CONFIG_PATH);
            JSONObject config = new JSONObject(file.exists() ? readStream(new FileInputStream(file))
                    : loadJSONFromAsset(context, Constant.CONFIG_PATH));
            wuApp.setPsUrl(config.getString("psUrl"));
            wuApp.setCsUrl(config.optString("csUrl", config.getString("psUrl")));
            wuApp.setSpPsUrl(config.optString("spPsUrl", config.getString("psUrl")));
            wuApp.setRegionName(config.optString("regionName"));
            wuApp.setNonProdSettings(config.optBoolean("nonProdSettings"));
            wuApp.setFaLocationRange(config.optInt("faLocationRange", wuApp.getFaLocationRange()));
            wuApp.setFA24HrFormat(config.optBoolean("fa24HrFormat"));
            wuApp.setStagePayType(config.optString("stagePayType", null));
            wuApp.setHomePageCookieEnabled(config.optBoolean("homePageCookie"));
            JSONArray services = config.optJSONArray("faServices");
            if (services != null) {
                String[] faServices = new String[services.length()];
                for (int i = 0; i < faServices.length; i++) {
                    faServices[i] = services.getString(i);
                }
                wuApp.setFaServices(faServices);
            }
        } catch (IOException | JSONException e) {
            Log.e("Unreadable " + Constant.CONFIG_PATH + ": " + e);
        }
    }

    /** A text asset ("CountryList.json") read whole, or null when it cannot be read. */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the user's country is served by the Foundation hosts (csUrl). */
    public static boolean isFoundationEnabled(Context context) {
        String country = WUApplication.getInstance(context).getUserCountry();
        return Arrays.asList(Constant.foundationEnabledCountryList).contains(country.toUpperCase(Locale.ENGLISH));
    }

    /** Copies an asset to a path under the app's data folder ("/databases/WUDB.db"). */
    public static boolean copyFileFromAssetToAppdata(Context context, String assetName, String dataPath) {
        File target = new File(context.getApplicationInfo().dataDir + dataPath);
        target.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFileOrDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        return file.delete();
    }

    /**
     * The countries and languages the app offers, from the asset www/locales.json
     * ({"countries":[{"name","code","languages":[{"name","code"}]}]}), each list sorted by name.
     */
    public static List<LocaleCountryModel> getLocaleFromAssetLocale(Context context) {
        List<LocaleCountryModel> countries = new ArrayList<LocaleCountryModel>();
        try {
            JSONArray countryArray = new JSONObject(loadJSONFromAsset(context, "www/locales.json")).getJSONArray("countries");
            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject country = countryArray.getJSONObject(i);
                JSONArray languageArray = country.getJSONArray("languages");
                List<LocaleLanguageModel> languages = new ArrayList<LocaleLanguageModel>();
                for (int j = 0; j < languageArray.length(); j++) {
                    JSONObject language = languageArray.getJSONObject(j);
                    languages.add(new LocaleLanguageModel(language.getString("name"), language.getString("code")));
                }
                Collections.sort(languages);
                countries.add(new LocaleCountryModel(country.getString("name"), country.getString("code"), languages));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        Collections.sort(countries);
        return countries;
    }

    /** The events the web app triggers (www/events.json): each one's name and the SDKs it goes to. */
    public static JSONObject getEventsJson(Context context) {
        WUApplication wuApp = WUApplication.getInstance(context);
        if (wuApp.getEventsJson() == null) {
            try {
                wuApp.setEventsJson(new JSONObject(loadJSONFromAsset(context, Constant.EVENTS_PATH)));
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }
        return wuApp.getEventsJson();
    }

    /** Body of InitializeApp: the device, the app and asset versions, the user's locale. */
    public static String getInitializeAppPostBody(Context context) {
        WUApplication wuApp = WUApplication.getInstance(context);
        try {
            JSONObject body = getDeviceBody(context);
            JSONObject application = new JSONObject();
            application.put("version", getBuildVersion(context));
            application.put("client_version", String.valueOf(wuApp.getVersion()));
            application.put("package", context.getPackageName());
            body.put("application", application);
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of CreateSession: the device, the user's locale and, when iovation is on, its blackbox. */
    public static String getCreateSessionPostBody(Context context) {
        WUApplication wuApp = WUApplication.getInstance(context);
        try {
            JSONObject body = getDeviceBody(context);
            body.put("visitor_id", wuApp.getVisitorId());
            if (wuApp.isIovationEnabled()) {
                body.put("blackbox", getIovationString(context));
            }
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject getDeviceBody(Context context) throws JSONException {
        WUApplication wuApp = WUApplication.getInstance(context);
        JSONObject device = new JSONObject();
        device.put("id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        device.put("type", "ANDROID");
        device.put("os_version", Build.VERSION.RELEASE);
        device.put("model", Build.MODEL);
        JSONObject locale = new JSONObject();
        locale.put("country_code", wuApp.getUserCountry());
        locale.put("language_code", wuApp.getUserLanguageCode());
        JSONObject body = new JSONObject();
        body.put("device", device);
        body.put("locale", locale);
        return body;
    }

    /** doRequest with JSON content, answering null on failure. */
    public static String doRequest(String url, String postBody, int method, Context context) {
        return doRequest(url, postBody, method, context, null, false, null);
    }

    /**
     * Sends a GET (10) or POST (11) and answers the response body. A failure (network error or an
     * HTTP error status) answers null, or for the HTTP plugin (httpPlugin) a JSON object with
     * errorCode and errorMessage. HTTPS goes through the pinned socket factory.
     */
    public static String doRequest(String url, String postBody, int method, Context context, String contentType,
                                   boolean httpPlugin, JSONObject headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                if (PINNED_FACTORY == null) {
                    addCert(context);
                }
                ((HttpsURLConnection) connection).setSSLSocketFactory(PINNED_FACTORY);
            }
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty(Constant.CONTENT_TYPE, contentType == null ? Constant.APPLICATION_JSON : contentType);
            if (headers != null) {
                Iterator<String> names = headers.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    connection.setRequestProperty(name, headers.getString(name));
                }
            }
            if (method == METHOD_POST) {
                connection.setRequestMethod(Constant.REQUEST_METHOD_POST);
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write((postBody == null ? "" : postBody).getBytes(Constant.ENCODING_UTF8));
                out.close();
            } else {
                connection.setRequestMethod(Constant.REQUEST_METHOD_GET);
            }
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                return readStream(connection.getInputStream());
            }
            return httpPlugin ? httpError(String.valueOf(status), connection.getResponseMessage()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return httpPlugin ? httpError("NETWORK", String.valueOf(e.getMessage())) : null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String httpError(String code, String message) {
        try {
            return new JSONObject().put(Constant.WU_HTTP_PLUGIN_ERROR_CODE, code)
                    .put(Constant.WU_HTTP_PLUGIN_ERROR_MESSAGE, message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the URL (GET) over the cellular network even when Wi-Fi is on, as the carrier's check needs. */
    public static void doAPIonCellularNetwork(Context context, final String url) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
        manager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(final Network network) {
                final ConnectivityManager.NetworkCallback callback = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection connection = (HttpURLConnection) network.openConnection(new URL(url));
                            Log.i("Cellular call " + url + " : " + connection.getResponseCode());
                            connection.disconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            manager.unregisterNetworkCallback(callback);
                        }
                    }
                }).start();
            }
        });
    }

    /** Opens the store page: the URL InitializeApp named, else the app's page in the store app. */
    public static void gotoPlayStore(Context context, String storeUrl) {
        String url = storeUrl == null || storeUrl.isEmpty() ? "market://details?id=" + context.getPackageName() : storeUrl;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Switches the resources of the screen (and the app) to the language and country given. */
    public static void updateActivityLocale(Context context, String language, String country) {
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static String getDeviceLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getDeviceCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** The fraud service's blackbox for this device. */
    public static String getIovationString(Context context) {
        return com.iovation.mobile.android.FraudForceManager.getInstance().getBlackbox(context);
    }

    /**
     * Whether the welcome promotion of phones that come with the app shows: the app is a system app
     * of such a phone's maker, first launched since the promotion began and within its days.
     */
    public static boolean showWikoPromo(Context context) {
        WUApplication wuApp = WUApplication.getInstance(context);
        boolean preInstalled = "wiko".equalsIgnoreCase(Build.MANUFACTURER)
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        wuApp.setPreInstalled(String.valueOf(preInstalled));
        if (!preInstalled) {
            return false;
        }
        try {
            long start = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).parse(Constant.WIKO_PROMO_VALID_DATE).getTime();
            long firstLaunch = wuApp.getFirstLaunchTime();
            return firstLaunch >= start
                    && System.currentTimeMillis() - firstLaunch < TimeUnit.DAYS.toMillis(Constant.WIKO_PROMO_VALID_DAYS);
        } catch (ParseException e) {
            return false;
        }
    }

    /** The time of day and weekday as analytics groups them: "10:30 AM|Monday". */
    public static String getCurrentTimeForAnalytics() {
        return new SimpleDateFormat("h:mm a|EEEE", Locale.ENGLISH).format(new Date());
    }

    /** The analytics name of the widget link a launch came from. */
    public static String getWidgetLinkForAnalytics(Context context, String widgetFlow) {
        return "fxwidget:" + (widgetFlow == null || widgetFlow.isEmpty() ? "open" : widgetFlow);
    }

    /** The keys of both objects; the second's value wins where both have a key. */
    public static JSONObject mergeJsonObjects(JSONObject first, JSONObject second) throws JSONException {
        JSONObject merged = new JSONObject(first.toString());
        Iterator<String> keys = second.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            merged.put(key, second.get(key));
        }
        return merged;
    }

    public static boolean appInstalledOrNot(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- agent maps: formatting, hours, filters

    /** Walking speed, in km/h, behind the minutes shown to reach an agent. */
    private static final double WALKING_SPEED_KMH = 5.0;
    private static final double MILES_PER_KILOMETRE = 0.621371;
    /** Opening or closing within this many minutes shows "soon". */
    private static final int SOON_MINUTES = 60;

    /** The given share (0.5 = half) of the screen's height, in pixels. */
    public static int getPercentageDeviceHeight(Context context, double percent) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels * percent);
    }

    /** Makes a list as tall as all its rows, so that it shows them all inside a ScrollView. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** An agent's distance, sent in kilometres ("2.48"), as shown: "2.5 km". */
    public static String distanceFormat(String distance, Context context) {
        if (distance == null) {
            return "";
        }
        try {
            return String.format(Locale.US, "%.1f", Double.parseDouble(distance.trim())) + " "
                    + context.getString(R.string.distance_km);
        } catch (NumberFormatException e) {
            return distance;
        }
    }

    /** Minutes to walk the distance that distanceFormat wrote (its first number, in km); at least 1. */
    public static int time(String distance) {
        Matcher number = Pattern.compile("\\d+(\\.\\d+)?").matcher(distance);
        if (!number.find()) {
            return 0;
        }
        return (int) Math.max(1, Math.round(Double.parseDouble(number.group()) * 60 / WALKING_SPEED_KMH));
    }

    /** Kilometres in miles, to one decimal. */
    public static double distanceInMiles(double kilometres) {
        return Math.round(kilometres * MILES_PER_KILOMETRE * 10) / 10.0;
    }

    /** An hour of the answer, written HHmm ("930", "1730"), as "9:30 AM", or "09:30" in the 24-hour setting. */
    public static String agentHourFormat(String hour, Context context) {
        int value = Integer.parseInt(hour.trim());
        int hours = value / 100 % 24, minutes = value % 100;
        if (WUApplication.getInstance(context).isFA24HrFormat()) {
            return String.format(Locale.US, "%02d:%02d", hours, minutes);
        }
        return String.format(Locale.US, "%d:%02d %s", hours % 12 == 0 ? 12 : hours % 12, minutes,
                hours < 12 ? "AM" : "PM");
    }

    /** A day's hours in a list row, by the rule of the agent details: open all day, a range, or closed. */
    public static String hourFormat(String open, String close, Context context) {
        if (Integer.parseInt(open.trim()) == 0 && Integer.parseInt(close.trim()) > 0) {
            return context.getString(R.string.open_24_hours);
        } else if (Integer.parseInt(open.trim()) > 0) {
            return agentHourFormat(open, context) + " - " + agentHourFormat(close, context);
        }
        return context.getString(R.string.agent_closed);
    }

    /** Today's English day name ("Monday"), as the answer names the days. */
    public static String getCurrentDay(Context context) {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }

    /** The services an agent can offer: code (as the answer names it) to label, from map_service_codes/names. */
    public static HashMap<String, String> getFilterData(Context context) {
        String[] codes = context.getResources().getStringArray(R.array.map_service_codes);
        String[] names = context.getResources().getStringArray(R.array.map_service_names);
        HashMap<String, String> services = new HashMap<String, String>();
        for (int i = 0; i < codes.length; i++) {
            services.put(codes[i], names[i]);
        }
        return services;
    }

    /** The agents offering at least one of the services in the filter (by code), in their order; null for null. */
    public static <T extends StageandPayAgentLocation> ArrayList<T> getNewAgentLocationData(
            ArrayList<T> agents, HashMap<String, String> filter) {
        if (agents == null) {
            return null;
        }
        ArrayList<T> kept = new ArrayList<T>();
        for (T agent : agents) {
            if (agent.hasWuProducts() && agent.getWuProducts().getService() != null) {
                for (Service service : agent.getWuProducts().getService()) {
                    if (filter.containsKey(service.getName())) {
                        kept.add(agent);
                        break;
                    }
                }
            }
        }
        return kept;
    }

    /** getNewAgentLocationData for the stage and pay agents. */
    public static ArrayList<StageandPayAgentLocation> StageandPaygetNewAgentLocationData(
            ArrayList<StageandPayAgentLocation> agents,
            HashMap<String, String> filter) {
        return getNewAgentLocationData(agents, filter);
    }

    /** HTML text (font colours, big/small) as styled text. */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The separator between an address and its distance. */
    public static String dot() {
        return " \u00B7 ";
    }

    public static String GreyData(String text) {
        return "<font color='#8A8A8A'>" + text + "</font>";
    }

    public static String GreenData(String text) {
        return "<font color='#2E7D32'>" + text + "</font>";
    }

    public static String RedData(String text) {
        return "<font color='#C62828'>" + text + "</font>";
    }

    /**
     * Whether an agent is open now, from today's hours "open-close" ("9:00 AM-5:30 PM", "09:00-17:30"):
     * open / closing soon (within an hour of closing) / opening soon (within an hour of opening) / closed,
     * as coloured HTML. With withTime, " · until <time>" follows (the closing time when open, else the opening time).
     */
    public static String timeCalculation(Context context, String hours, boolean withTime) {
        String[] range = hours == null ? new String[0] : hours.split("-");
        int open = range.length == 2 ? minutesOfDay(range[0]) : -1;
        int close = range.length == 2 ? minutesOfDay(range[1]) : -1;
        if (open < 0 || close < 0) {
            return RedData(context.getString(R.string.closed));
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (close <= open) {
            close += 24 * 60;
            if (minute < close - 24 * 60) {
                minute += 24 * 60;
            }
        }
        String status;
        boolean isOpen = minute >= open && minute < close;
        if (isOpen && close - minute <= SOON_MINUTES) {
            status = RedData(context.getString(R.string.close_soon));
        } else if (isOpen) {
            status = GreenData(context.getString(R.string.open));
        } else if (minute < open && open - minute <= SOON_MINUTES) {
            status = GreenData(context.getString(R.string.open_soon));
        } else {
            status = RedData(context.getString(R.string.closed));
        }
        if (withTime) {
            status += GreyData(dot() + context.getString(R.string.until) + " "
                    + (isOpen ? range[1] : range[0]).trim());
        }
        return status;
    }

    /** "9:30 AM", "9am", "17:30" or "17.30" as minutes after midnight; -1 when it is no time. */
    private static int minutesOfDay(String time) {
        Matcher m = Pattern
                .compile("(\\d{1,2})(?:[:.](\\d{2}))?\\s*(?:([AaPp])\\.?[Mm]\\.?)?").matcher(time.trim());
        if (!m.matches()) {
            return -1;
        }
        int hour = Integer.parseInt(m.group(1)) % 24;
        if (m.group(3) != null) {
            hour = hour % 12 + (Character.toUpperCase(m.group(3).charAt(0)) == 'P' ? 12 : 0);
        }
        return hour * 60 + (m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
    }

}
