package com.google.identitytoolkit.api;

import com.google.identitytoolkit.GitkitUser;
import com.google.identitytoolkit.IdProvider;
import com.google.identitytoolkit.IdToken;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's answer to a sign in: a token and the user, an error, or (when the account exists
 * with another provider) a pending token to confirm.
 */
public class VerifyResponse {
  private final JSONObject json;

  VerifyResponse(JSONObject json) {
    this.json = json;
  }

  public boolean hasError() {
    return json.has("error");
  }

  public String getErrorMessage() {
    JSONObject error = json.optJSONObject("error");
    return error == null ? null : error.optString("message", null);
  }

  public boolean isNeedConfirmation() {
    return json.optBoolean("needConfirmation");
  }

  public String getPendingToken() {
    return json.optString("pendingIdToken", null);
  }

  /**
   * The profile as the provider just used tells it.
   */
  public GitkitUser.UserProfile getPendingUserProfile() {
    return new GitkitUser.UserProfile(json.optString("email", null),
        json.optString("displayName", null),
        json.optString("photoUrl", null),
        IdProvider.fromProviderId(json.optString("providerId")));
  }

  /**
   * The provider the existing account signs in with, or null for a password account.
   */
  public IdProvider getVerifiedIdProvider() {
    JSONArray verified = json.optJSONArray("verifiedProvider");
    return verified == null || verified.length() == 0
        ? null : IdProvider.fromProviderId(verified.optString(0));
  }

  public IdToken getIdToken() {
    return IdToken.parse(json.optString("idToken", null));
  }

  public GitkitUser getGitkitUser() {
    if (!json.has("idToken")) {
      return null;
    }
    return new GitkitUser(getPendingUserProfile(), json.optString("localId", null));
  }
}
