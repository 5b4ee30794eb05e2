/*
 * doInBackground builds the response on a worker thread and onPostExecute delivers it on the main
 * thread. Only the first of the requests passed to execute is sent, and any exception in the
 * exchange, not just a failed connection, gives SS400.
 */
package com.qualevia.tapngosdk.network;

import android.content.Context;
import android.os.AsyncTask;

import com.qualevia.tapngosdk.R;
import com.qualevia.tapngosdk.network.request.PaymentRequestData;
import com.qualevia.tapngosdk.network.response.PaymentResponse;
import com.qualevia.tapngosdk.network.response.Response;
import com.qualevia.tapngosdk.network.response.ResponseListener;
import com.qualevia.tapngosdk.common.StringResources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a payment request as JSON to the payment server (string tapngo_request_url) and hands its
 * JSON answer to the listener. A failed connection answers SS400.
 */
public class RequestTask extends AsyncTask<PaymentRequestData, Void, Response> {

    private ResponseListener listener;
    private Context context;

    public RequestTask(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Response doInBackground(PaymentRequestData... requests) {
        // The response is created before the try so that the catch can still return it with an
        // error code.
        PaymentResponse response = new PaymentResponse();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.tapngo_request_url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(requests[0].toJson().toString().getBytes("UTF-8"));
            }
            // Only status 200 counts as success. Any other status reads the error stream, which
            // may be null; the loop's null check then leaves the body empty.
            response.succeeded = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = response.succeeded ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // An empty body is parsed as "{}", so resultCode falls back to SM999 and resultMessage
            // to the local text for that code, while the other fields fall back to "".
            JSONObject json = new JSONObject(body.size() > 0 ? body.toString("UTF-8") : "{}");
            response.resultCode = json.optString("resultCode", "SM999");
            response.resultMessage = json.optString("resultMsg", StringResources.get(response.resultCode, context));
            response.resultDescription = json.optString("resultDesc");
            response.successData = json.optString("data");
            response.successExtra = json.optString("extra");
            response.successInfo = json.optString("info");
        } catch (Exception e) {
            // succeeded may already be true if reading or parsing failed after the status came
            // back, so it is set back to false.
            response.succeeded = false;
            response.resultCode = "SS400";
            response.resultMessage = StringResources.get("SS400", context);
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        listener.onResponse(response);
    }
}
