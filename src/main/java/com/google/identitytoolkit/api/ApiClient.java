package com.google.identitytoolkit.api;

import android.net.Uri;

import com.google.identitytoolkit.IdProvider;
import com.google.identitytoolkit.util.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes the requests of the identity toolkit server's relying party API. The API is served from
 * the origin of the server widget URL; the widget URL itself is where the providers send the user
 * back to.
 */
public class ApiClient {
  private static final String API_PATH = "identitytoolkit/v3/relyingparty/";

  /**
   * The kind of token a provider hands out.
   */
  public enum IdpTokenType {
    ID_TOKEN("id_token"),
    ACCESS_TOKEN("access_token");

    final String paramName;

    IdpTokenType(String paramName) {
      this.paramName = paramName;
    }
  }

  private final String apiKey;
  private final AppInfo appInfo;
  private final String serverWidgetUrl;

  public ApiClient(String apiKey, AppInfo appInfo, String serverWidgetUrl) {
    this.apiKey = apiKey;
    this.appInfo = appInfo;
    this.serverWidgetUrl = serverWidgetUrl;
  }

  /**
   * Asks how the account of this email signs in.
   */
  public CreateAuthUri.Request newCreateAuthUriRequest(String email, String nonce) {
    return new CreateAuthUri.Request(this, createAuthUriBody(nonce, "identifier", email));
  }

  /**
   * Asks for the URI that signs in with this provider.
   */
  public CreateAuthUri.Request newCreateAuthUriRequest(IdProvider idp, String nonce) {
    return new CreateAuthUri.Request(this,
        createAuthUriBody(nonce, "providerId", idp.getProviderId()));
  }

  public VerifyPassword.Request newVerifyPasswordRequest(String email, String password,
      String pendingIdToken) {
    return new VerifyPassword.Request(this, body(
        "email", email, "password", password, "pendingIdToken", pendingIdToken));
  }

  /**
   * Makes a password account.
   */
  public SetAccountInfo.Request newSetAccountInfoRequest(String email, String password,
      String displayName) {
    return new SetAccountInfo.Request(this, body(
        "email", email, "password", password, "displayName", displayName));
  }

  /**
   * Exchanges a provider's token (and its secret, where the provider uses one) for the server's.
   */
  public VerifyAssertion.Request newVerifyAssertionRequest(IdpTokenType type, String token,
      IdProvider idp, String secret) {
    Uri.Builder postBody = new Uri.Builder()
        .appendQueryParameter(type.paramName, token)
        .appendQueryParameter("providerId", idp.getProviderId());
    if (secret != null) {
      postBody.appendQueryParameter("oauth_token_secret", secret);
    }
    return new VerifyAssertion.Request(this, body(
        "requestUri", serverWidgetUrl, "postBody", postBody.build().getEncodedQuery()));
  }

  /**
   * The server's token signing certificates (PEM) by key id, or null when they cannot be had.
   */
  public Map<String, String> getPublicKeys() {
    try {
      JSONObject keys = send("publicKeys", null);
      Map<String, String> certificates = new HashMap<String, String>();
      for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
        String keyId = it.next();
        certificates.put(keyId, keys.getString(keyId));
      }
      return certificates;
    } catch (IOException | JSONException e) {
      return null;
    }
  }

  private JSONObject createAuthUriBody(String nonce, String key, String value) {
    return body(key, value, "continueUri", serverWidgetUrl, "context", nonce,
        "appId", appInfo.appId);
  }

  /**
   * A JSON object of the given keys and values; null values are left out.
   */
  private static JSONObject body(String... keysAndValues) {
    JSONObject body = new JSONObject();
    try {
      for (int i = 0; i < keysAndValues.length; i += 2) {
        body.putOpt(keysAndValues[i], keysAndValues[i + 1]);
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    return body;
  }

  /**
   * POSTs the body (GETs with none) and returns the JSON answer, an error answer included.
   */
  JSONObject send(String method, JSONObject body) throws IOException, JSONException {
    Uri widgetUri = Uri.parse(serverWidgetUrl);
    String url = widgetUri.getScheme() + "://" + widgetUri.getEncodedAuthority() + "/" + API_PATH
        + method + "?key=" + Uri.encode(apiKey);
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
      }
      InputStream in = connection.getResponseCode() < 400
          ? connection.getInputStream() : connection.getErrorStream();
      if (in == null) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        answer.write(buffer, 0, n);
      }
      in.close();
      return new JSONObject(new String(answer.toByteArray(), StandardCharsets.UTF_8));
    } finally {
      connection.disconnect();
    }
  }
}
