/*
 * Checks and decodes the intent the browser sends back after web sign-in. The expected redirect
 * scheme is the server client ID with its dot-separated parts reversed. checkIfIntentCanBeHandled
 * matches the action and scheme, requires an idToken parameter and validates the context nonce.
 * verify parses and checks the ID token off the UI thread (expiry, then signature against the
 * certificate for its key ID, then audience). It then builds a GitkitUser from the token's claims
 * plus the display name and photo query parameters, reporting (null, null) on any failure.
 */
package com.google.identitytoolkit.idp;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.identitytoolkit.GitkitUser;
import com.google.identitytoolkit.IdProvider;
import com.google.identitytoolkit.IdToken;
import com.google.identitytoolkit.executor.RequestExecutor;
import com.google.identitytoolkit.internal.CertificateManager;
import com.google.identitytoolkit.internal.NonceGenerator;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WebIdpResultVerifier {
  private static final String ID_TOKEN_PARAM = "idToken";
  private static final String DISPLAY_NAME_PARAM = "displayName";
  private static final String PHOTO_URL_PARAM = "photoUrl";
  private static final String CONTEXT_PARAM = "context";

  /**
   * Compared case-insensitively with the token audience in verifyIdToken.
   */
  private final String serverClientId;
  private final String redirectUriScheme;
  private final NonceGenerator nonceGenerator;
  private final RequestExecutor requestExecutor;
  private final CertificateManager certificateManager;

  public interface OnVerifyResultListener {
    void onResult(IdToken idToken, GitkitUser gitkitUser);
  }

  public WebIdpResultVerifier(
      String serverClientId,
      NonceGenerator nonceGenerator,
      RequestExecutor requestExecutor,
      CertificateManager certificateManager) {
    this.serverClientId = serverClientId;
    this.redirectUriScheme = reverseClientId(serverClientId);
    this.nonceGenerator = nonceGenerator;
    this.requestExecutor = requestExecutor;
    this.certificateManager = certificateManager;
  }

  /**
   * Example: "123.apps.googleusercontent.com" becomes "com.googleusercontent.apps.123"; the dot is
   * regex-escaped because split takes a pattern, and trailing empty parts are dropped by split.
   */
  private static String reverseClientId(String serverClientId) {
    String[] parts = serverClientId.split("\\.");
    List<String> reverse = new ArrayList<String>();
    for (int i = parts.length - 1; i >= 0; i--) {
      reverse.add(parts[i]);
    }
    return TextUtils.join(".", reverse);
  }

  public boolean checkIfIntentCanBeHandled(Intent intent) {
    String action = intent.getAction();
    Uri data = intent.getData();
    // The && chain short-circuits, so checkNonce is consulted only for an ACTION_VIEW intent with
    // the right scheme and an idToken parameter.
    return action != null &&
        action.equalsIgnoreCase(Intent.ACTION_VIEW) &&
        data != null &&
        data.getScheme() != null &&
        data.getScheme().equalsIgnoreCase(redirectUriScheme) &&
        data.getQueryParameter(ID_TOKEN_PARAM) != null &&
        nonceGenerator.checkNonce(data.getQueryParameter(CONTEXT_PARAM));
  }

  public void verify(Intent intent, final OnVerifyResultListener listener) {
    final Uri data = intent.getData();
    // Without data the listener is answered immediately on the caller's thread, with no background
    // task.
    if (data == null) {
      listener.onResult(null, null);
      return;
    }
    requestExecutor.asyncExecute(new Callable<IdToken>() {
      @Override
      public IdToken call() {
        // verify does not repeat the scheme or nonce checks made by checkIfIntentCanBeHandled.
        String idTokenString =  data.getQueryParameter(ID_TOKEN_PARAM);
        if (idTokenString != null) {
          IdToken idToken = IdToken.parse(idTokenString);
          // parse returns null for a token it cannot read, which is treated the same as a failed
          // verification.
          if (idToken != null && verifyIdToken(idToken)) {
            return idToken;
          }
        }
        return null;
      }
    }, new RequestExecutor.OnPostExecute<IdToken>() {
      @Override
      public void call(IdToken idToken) {
        if (idToken != null) {
          // Email, provider and local ID come from the verified token, while display name and
          // photo URL are taken from the redirect's query parameters.
          GitkitUser gitkitUser = new GitkitUser(
              new GitkitUser.UserProfile(
                  idToken.getEmail(),
                  data.getQueryParameter(DISPLAY_NAME_PARAM),
                  data.getQueryParameter(PHOTO_URL_PARAM),
                  IdProvider.fromProviderId(idToken.getProviderId())),
              idToken.getLocalId());
          listener.onResult(idToken, gitkitUser);
        } else {
          listener.onResult(null, null);
        }
      }
    });
  }

  private boolean verifyIdToken(IdToken idToken) {
    // Checks run cheapest first: expiry, then certificate lookup by key ID, then signature, then
    // audience.
    if (idToken.isExpired()) {
      return false;
    }
    // A null certificate means no certificate is known for this key ID, and the token is rejected.
    X509Certificate certificate = certificateManager.getCertificate(idToken.getKeyId());
    if (certificate == null || !idToken.verifySignature(certificate)) {
      return false;
    }
    // The token must be issued for this app's server client ID.
    return idToken.getAudience().equalsIgnoreCase(serverClientId);
  }
}
