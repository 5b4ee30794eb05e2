package com.google.identitytoolkit.api;

import android.net.Uri;

import com.google.identitytoolkit.IdProvider;

import org.json.JSONObject;

/**
 * The createAuthUri call: how an email signs in, or where a provider's sign in starts.
 */
public class CreateAuthUri {

  public static class Request extends ApiRequest<Response> {
    Request(ApiClient apiClient, JSONObject body) {
      super(apiClient, "createAuthUri", body);
    }

    @Override
    Response parse(JSONObject answer) {
      return new Response(answer);
    }
  }

  public static class Response {
    private final JSONObject json;

    Response(JSONObject json) {
      this.json = json;
    }

    /**
     * Null for a password account (and on an error answer).
     */
    public Uri getAuthUri() {
      String authUri = json.optString("authUri", null);
      return authUri == null ? null : Uri.parse(authUri);
    }

    public IdProvider getIdProvider() {
      return IdProvider.fromProviderId(json.optString("providerId"));
    }

    public boolean isRegistered() {
      return json.optBoolean("registered");
    }
  }
}
