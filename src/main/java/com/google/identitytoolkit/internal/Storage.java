/*
 * Keeps the sign in state in one private SharedPreferences file under fixed keys, with one
 * certificate key per key id. Every write uses apply, which updates the in-memory values at once
 * and writes to disk in the background, so a read right after a save already sees the new value.
 */
package com.google.identitytoolkit.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.identitytoolkit.GitkitUser;
import com.google.identitytoolkit.IdProvider;

/**
 * What the sign in flow keeps between runs: the last user's profile, the pending token of an
 * account linking, the current nonce and the server's certificates.
 */
public class Storage {
  private static final String PREFS_NAME = "identitytoolkit";
  private static final String EMAIL = "user_email";
  private static final String DISPLAY_NAME = "user_display_name";
  private static final String PHOTO_URL = "user_photo_url";
  private static final String PROVIDER_ID = "user_provider_id";
  private static final String PENDING_TOKEN = "pending_token";
  private static final String NONCE = "nonce";
  private static final String CERTIFICATE_PREFIX = "certificate_";

  private final SharedPreferences prefs;

  public Storage(Context context) {
    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public void saveUserProfile(GitkitUser.UserProfile profile) {
    IdProvider idp = profile.getIdProvider();
    // The provider is stored as its provider id string, or null when the profile has none.
    prefs.edit()
        .putString(EMAIL, profile.getEmail())
        .putString(DISPLAY_NAME, profile.getDisplayName())
        .putString(PHOTO_URL, profile.getPhotoUrl())
        .putString(PROVIDER_ID, idp == null ? null : idp.getProviderId())
        .apply();
  }

  /**
   * Returns null when no user has signed in yet.
   */
  public GitkitUser.UserProfile getSavedUserProfile() {
    String email = prefs.getString(EMAIL, null);
    // The email key doubles as the signed-in marker: a profile saved with a null email reads back
    // as no profile at all.
    if (email == null) {
      return null;
    }
    // The stored provider id is turned back into a provider through IdProvider.fromProviderId.
    return new GitkitUser.UserProfile(email,
        prefs.getString(DISPLAY_NAME, null),
        prefs.getString(PHOTO_URL, null),
        IdProvider.fromProviderId(prefs.getString(PROVIDER_ID, null)));
  }

  public void savePendingToken(String pendingToken) {
    prefs.edit().putString(PENDING_TOKEN, pendingToken).apply();
  }

  public String getSavedPendingToken() {
    return prefs.getString(PENDING_TOKEN, null);
  }

  public void removePendingToken() {
    prefs.edit().remove(PENDING_TOKEN).apply();
  }

  /**
   * Package-private, so only this package writes it; each save overwrites the previous nonce, so
   * only the latest one passes NonceGenerator.checkNonce.
   */
  void saveNonce(String nonce) {
    prefs.edit().putString(NONCE, nonce).apply();
  }

  String getNonce() {
    return prefs.getString(NONCE, null);
  }

  /**
   * The key is the prefix plus the key id, so key id "k1" lives under "certificate_k1"; saving the
   * same id again overwrites it.
   */
  void saveCertificate(String keyId, String pem) {
    prefs.edit().putString(CERTIFICATE_PREFIX + keyId, pem).apply();
  }

  String getCertificate(String keyId) {
    return prefs.getString(CERTIFICATE_PREFIX + keyId, null);
  }
}
