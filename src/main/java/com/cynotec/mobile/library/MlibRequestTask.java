package com.cynotec.mobile.library;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * This thread task requests the payment data from the server. The stored api token,
 * the user agent and the payment url are sent along with the request.
 *
 * @see MobileLibrary
 */
public final class MlibRequestTask extends AsyncTask {
    private MobileLibrary activity;
    private String url;
    private String userAgent;

    /**
     * Delegate the actual job to {@link #fetchMlibUrl(Void...)}.
     */
    @Override
    protected String doInBackground(Object[] param) {
        return fetchMlibUrl();
    }

    /**
     * Delivers the results to {@link #deliverResult(String)}.
     */
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    /**
     * Initializes this task and stores the {@link MobileLibrary} activity
     * reference and the provided payment url.
     *
     * @param activity the parent activity to report the result to
     * @param url  the payment's url to submit to for server update
     */
    public MlibRequestTask(MobileLibrary activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Reads the common user agent {@link WebSettings#getUserAgentString()}
     * property from the system.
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
     * Places a request against the server. If the server call fails with any
     * {@link java.lang.Throwable} an empty string is returned. In order to
     * return a valid response string the {@link HttpURLConnection} must respond with
     * either a 200 or 201 status code.
     *
     * @param voids unused task parameters
     * @return the server response converted into a string if possible
     */
    protected String fetchMlibUrl(Void... voids) {
        HttpURLConnection con;
        URL url = null;
        String response = "";

        try {
            url = new URL(activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.cynotec.mobile.library.MLIB_URL"));
        } catch (MalformedURLException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            String apiToken = activity.getApiToken();
            JSONObject requestData = new JSONObject();

            if (!apiToken.isEmpty()) {
                requestData.put("mlb_token", apiToken);
            }

            requestData.put("userAgent", userAgent);
            requestData.put("url", this.url);

            con = (HttpURLConnection) url.openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setChunkedStreamingMode(0);

            con.addRequestProperty("User-Agent", userAgent);
            con.addRequestProperty("Accept", "application/json");
            con.addRequestProperty("Content-Type", "application/json");

            // send the request body
            OutputStream outputStream = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(requestData.toString());
            writer.flush();
            writer.close();
            outputStream.close();

            switch (con.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    InputStream inputStream = con.getInputStream();

                    if (inputStream != null) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String temp;
                        response = "";
                        while ((temp = bufferedReader.readLine()) != null) {
                            response = response + temp;
                        }
                        inputStream.close();
                    }
                    break;
            }
        } catch (Exception e) {
        } catch (final Throwable e) {
        }

        return response;
    }

    /**
     * Reports the response to the calling activity.
     *
     * @param response the full resolved server response
     * @see MobileLibrary#handleMlibResponse(String)
     */
    protected void deliverResult(String response) {
        activity.handleMlibResponse(response);
    }
}
