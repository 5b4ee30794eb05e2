package com.google.identitytoolkit.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * One API call. execute() blocks, and returns null when the server cannot be reached or answers
 * with something other than JSON.
 */
abstract class ApiRequest<R> implements Callable<R> {
  private final ApiClient apiClient;
  private final String method;
  private final JSONObject body;

  ApiRequest(ApiClient apiClient, String method, JSONObject body) {
    this.apiClient = apiClient;
    this.method = method;
    this.body = body;
  }

  abstract R parse(JSONObject answer);

  public R execute() {
    try {
      return parse(apiClient.send(method, body));
    } catch (IOException | JSONException e) {
      return null;
    }
  }

  @Override
  public R call() {
    return execute();
  }
}
