/*
 * Signs in through the system browser: it asks the server for an auth URI, either for a fixed
 * provider or for an email, each time with a fresh nonce, then opens that URI with ACTION_VIEW.
 * The caller's callback is invoked only with null, when no auth URI comes back; a successful
 * sign-in returns to the app as a new intent, not through this class, and handleActivityResult
 * never consumes a result. Account linking builds a URL from linkAccountBaseUrl and opens it in
 * the browser the same way.
 */
package com.google.identitytoolkit.idp;

import static com.google.identitytoolkit.util.Preconditions.checkNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.identitytoolkit.IdProvider;
import com.google.identitytoolkit.api.ApiClient;
import com.google.identitytoolkit.api.CreateAuthUri;
import com.google.identitytoolkit.api.VerifyAssertion;
import com.google.identitytoolkit.executor.RequestExecutor;
import com.google.identitytoolkit.internal.NonceGenerator;
import com.google.identitytoolkit.util.AppInfo;

/**
 * IDP client doing sign in through the browser.
 */
public class WebIdpClient implements IdpClient {
  /**
   * Query parameter names for the account-link URL built in linkAccount.
   */
  private static final String PENDING_TOKEN_PARAM = "pendingIdToken";
  private static final String IDENTIFIER_PARAM = "identifier";
  private static final String PROVIDER_ID_PARAM = "providerId";
  private static final String APP_ID_PARAM = "appId";
  private static final String CONTEXT_PARAM = "context";

  private final IdProvider idProvider;
  private final Activity activity;
  private final ApiClient apiClient;
  private final RequestExecutor requestExecutor;
  private final NonceGenerator nonceGenerator;
  private final String linkAccountBaseUrl;

  public WebIdpClient(IdProvider idProvider, Activity activity, ApiClient apiClient,
      RequestExecutor requestExecutor, NonceGenerator nonceGenerator, String linkAccountBaseUrl) {
    this.activity = checkNotNull(activity);
    this.apiClient = checkNotNull(apiClient);
    this.requestExecutor = checkNotNull(requestExecutor);
    // Unlike the other arguments, idProvider is stored without a null check.
    this.idProvider = idProvider;
    this.nonceGenerator = checkNotNull(nonceGenerator);
    this.linkAccountBaseUrl = checkNotNull(linkAccountBaseUrl);
  }

  @Override
  public IdProvider getIdProvider() {
    return idProvider;
  }

  @Override
  public boolean isNativeClient() {
    return false;
  }

  @Override
  public void signIn(RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback) {
    // A new nonce is generated for each sign-in request.
    signIn(apiClient.newCreateAuthUriRequest(idProvider, nonceGenerator.generateNonce()),
        callback);
  }

  @Override
  public void signIn(String email, RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback) {
    // Identifies the user by email instead of by this client's fixed provider.
    signIn(apiClient.newCreateAuthUriRequest(email, nonceGenerator.generateNonce()),
        callback);
  }

  @Override
  public void signIn(final Uri serverAuthUri) {
    // Hands the URI to whatever app handles ACTION_VIEW for it, normally the browser.
    activity.startActivity(
        new Intent(Intent.ACTION_VIEW, rewriteAuthUri(serverAuthUri)));
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Always false: results of a browser sign-in never arrive as activity results.
    return false;
  }

  @Override
  public void linkAccount(String email, String pendingIdToken,
      RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback) {
    // Yields base?pendingIdToken=…&identifier=…&providerId=…&appId=…&context=nonce;
    // appendQueryParameter encodes each value.
    Uri uri = Uri.parse(linkAccountBaseUrl)
        .buildUpon()
        .appendQueryParameter(PENDING_TOKEN_PARAM, pendingIdToken)
        .appendQueryParameter(IDENTIFIER_PARAM, email)
        .appendQueryParameter(PROVIDER_ID_PARAM, getIdProvider().getProviderId())
        .appendQueryParameter(APP_ID_PARAM, AppInfo.getAppInfo(activity).appId)
        .appendQueryParameter(CONTEXT_PARAM, nonceGenerator.generateNonce())
        .build();
    activity.startActivity(
        new Intent(Intent.ACTION_VIEW, uri));
  }

  private void signIn(final CreateAuthUri.Request createAuthUriRequest,
      final RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback) {
    // The CreateAuthUri request itself is the callable run in the background; the executor's
    // default shows the spinner.
    requestExecutor.asyncExecute(createAuthUriRequest,
        new RequestExecutor.OnPostExecute<CreateAuthUri.Response>() {
          @Override
          public void call(CreateAuthUri.Response response) {
            // A null response, which is also what the executor delivers when the request throws,
            // or a missing auth URI ends the flow with callback.call(null).
            if (response != null && response.getAuthUri() != null) {
              // On success the callback is not called here; the browser takes over.
              signIn(response.getAuthUri());
            } else {
              callback.call(null);
            }
          }
        });
  }

  private Uri rewriteAuthUri(Uri originalAuthUri) {
    // Returns the URI unchanged.
    return originalAuthUri;
  }
}
