/*
 * Names the verifyAssertion method for ApiRequest, which sends the body, and wraps the server's
 * JSON answer unchecked in a VerifyResponse for token, user, error or confirmation reads.
 */
package com.google.identitytoolkit.api;

import org.json.JSONObject;

/**
 * The verifyAssertion call.
 */
public class VerifyAssertion {

  public static class Request extends ApiRequest<Response> {
    Request(ApiClient apiClient, JSONObject body) {
      super(apiClient, "verifyAssertion", body);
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
