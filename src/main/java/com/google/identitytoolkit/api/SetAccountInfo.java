/*
 * Gives ApiRequest the setAccountInfo method name and reads whatever JSON comes back as a
 * VerifyResponse; sending and failure handling (null on error) come from ApiRequest.execute.
 */
package com.google.identitytoolkit.api;

import org.json.JSONObject;

/**
 * The setAccountInfo call.
 */
public class SetAccountInfo {

  public static class Request extends ApiRequest<Response> {
    Request(ApiClient apiClient, JSONObject body) {
      super(apiClient, "setAccountInfo", body);
    }

    @Override
    Response parse(JSONObject answer) {
      return new Response(answer);
    }
  }

  public static class Response extends VerifyResponse {
    Response(JSONObject json) {
      super(json);
    }
  }
}
