/*
 * Base for identity providers whose sign-in runs inside the app rather than through a browser URI,
 * so URI sign-in is rejected. It holds the activity, API client and executor, plus an immutable
 * merged scope set. It also keeps mutable per-flow state (email, pending token, callback) that
 * subclasses save before starting a provider flow and read back later. verifyToken sends a
 * provider token to the server as a verify-assertion request for the subclass's provider and
 * returns the response.
 */
package com.google.identitytoolkit.idp;

import static com.google.identitytoolkit.util.Preconditions.checkNotNull;

import android.app.Activity;
import android.net.Uri;

import com.google.identitytoolkit.api.ApiClient;
import com.google.identitytoolkit.api.VerifyAssertion;
import com.google.identitytoolkit.executor.RequestExecutor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for native IDP clients.
 */
public abstract class NativeIdpClient implements IdpClient {
  protected final Activity activity;
  protected final ApiClient apiClient;
  protected final RequestExecutor requestExecutor;
  /**
   * Union of required and extra scopes; duplicates collapse and the set cannot be modified.
   */
  protected final Set<String> scopes;

  private RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback;
  private String email;

  private String pendingToken;

  protected NativeIdpClient(Activity activity, ApiClient apiClient,
      RequestExecutor requestExecutor, List<String> requiredScopes, List<String> extraScopes) {
    this.activity = checkNotNull(activity);
    this.apiClient = checkNotNull(apiClient);
    this.requestExecutor = checkNotNull(requestExecutor);

    // Example: required [email, profile] plus extra [profile, x] gives {email, profile, x}.
    Set<String> allScopes = new HashSet<String>(checkNotNull(requiredScopes));
    allScopes.addAll(checkNotNull(extraScopes));
    scopes = Collections.unmodifiableSet(allScopes);
  }

  protected NativeIdpClient(Activity activity, ApiClient apiClient,
      RequestExecutor requestExecutor) {
    this.activity = checkNotNull(activity);
    this.apiClient = checkNotNull(apiClient);
    this.requestExecutor = checkNotNull(requestExecutor);
    // Clients built without scopes report an empty set from getRequestedScopes.
    scopes = Collections.emptySet();
  }

  @Override
  public void signIn(@SuppressWarnings("unused") Uri uri) {
    throw new UnsupportedOperationException("Native IDP client doesn't support uri sign in.");
  }

  @Override
  public boolean isNativeClient() {
    return true;
  }

  protected Set<String> getRequestedScopes() {
    return scopes;
  }

  /**
   * All three fields are overwritten together, so passing nulls clears the state of a previous
   * flow.
   */
  protected void saveState(String email, String pendingToken,
      RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback) {
    setEmail(email);
    setPendingToken(pendingToken);
    setCallback(callback);
  }

  protected RequestExecutor.OnPostExecute<VerifyAssertion.Response> getCallback() {
    return callback;
  }

  protected void setCallback(RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback) {
    this.callback = callback;
  }

  protected String getEmail() {
    return email;
  }

  protected void setEmail(String email) {
    this.email = email;
  }

  protected String getPendingToken() {
    return pendingToken;
  }

  protected void setPendingToken(String pendingToken) {
    this.pendingToken = pendingToken;
  }

  /**
   * getIdProvider comes from the subclass; execute() runs the request synchronously and returns
   * its response.
   */
  protected VerifyAssertion.Response verifyToken(ApiClient.IdpTokenType type, String token,
      String secret) {
    return apiClient.newVerifyAssertionRequest(
        type, token, getIdProvider(), secret).execute();
  }
}
