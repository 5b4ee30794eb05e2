package com.cynotec.mobile.library;

import android.os.AsyncTask;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Resolves a payment's redirect url from the payment url. The returned redirection
 * address is opened by the payment app to continue the customer's transaction.
 *
 * @see MobileLibrary
 */
public final class RedirectResolveTask extends AsyncTask {
    private MobileLibrary activity;
    private String url;
    private String userAgent;

    /**
     * Delegate the job to {@link RedirectResolveTask#resolveRedirect(Void...)}.
     */
    @Override
    protected String doInBackground(Object[] param) {
        return resolveRedirect();
    }

    /**
     * Delivers the resolved redirect to {@link #deliverRedirect(String)}.
     */
    @Override
    protected void onPostExecute(Object result) {
        deliverRedirect((String) result);
    }

    /**
     * Initializes the task and sets the data for further process.
     *
     * @param activity the activity that takes care of the resolved address
     * @param url  the payment's url to resolve the URI address for the app
     */
    public RedirectResolveTask(MobileLibrary activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Reads the common user agent
     * {@link WebSettings#getUserAgentString()} property from the system.
     *
     * @see WebSettings
     * @see WebView
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        WebView view = new WebView(activity);
        WebSettings settings = view.getSettings();

        userAgent = settings.getUserAgentString();
        view.destroy();
    }

    /**
     * Resolves the given url and checks for the redirect property
     * stored in the 'Location' header node. In case the return code is set
     * 302, a redirect has been found and can be retrieved in the header.
     *
     * @param voids unused task parameters
     * @return redirection url (intent uri)
     */
    protected String resolveRedirect(Void... voids) {
        HttpsURLConnection con;
        URL url = null;
        String response = null;

        try {
            url = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            con = (HttpsURLConnection) url.openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setChunkedStreamingMode(0);

            con.addRequestProperty("User-Agent", userAgent);

            OutputStream outputStream = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.flush();
            writer.close();
            outputStream.close();

            switch (con.getResponseCode()) {
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    Map<String, List<String>> headerFields = con.getHeaderFields();
                    if (headerFields.containsKey("Location")) {
                        response = headerFields.get("Location").get(0);
                    }
            }
        } catch (Exception e) {
        } catch (final Throwable e) {
        }

        return response;
    }

    /**
     * Notifies the main activity to continue with the resolved payment address.
     *
     * @param payment the resolved redirect url
     */
    protected void deliverRedirect(String payment) {
        activity.launchPaymentApp(payment);
    }
}
