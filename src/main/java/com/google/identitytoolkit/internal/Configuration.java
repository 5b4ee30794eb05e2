/*
 * Collects the sign in settings: fromMetaData reads the manifest keys once, then setters override
 * single values. The widget URL and the mode query name together yield the account linking and
 * password recovery pages. Extra scopes accumulate per provider instead of being replaced.
 */
package com.google.identitytoolkit.internal;

import android.net.Uri;
import android.os.Bundle;

import com.google.identitytoolkit.IdProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The sign in settings: first from the manifest's meta-data, then as the builder sets them.
 */
public class Configuration {
  static final String API_KEY = "identitytoolkit.api_key";
  static final String SERVER_CLIENT_ID = "identitytoolkit.server_client_id";
  static final String SERVER_WIDGET_URL = "identitytoolkit.server_widget_url";
  static final String SHOW_PROVIDERS = "identitytoolkit.show_providers";
  static final String USE_GOOGLE_PLUS = "identitytoolkit.use_google_plus";

  private static final String LINK_ACCOUNT_MODE = "linkAccount";
  private static final String RECOVER_PASSWORD_MODE = "recoverPassword";

  private String apiKey;
  private String serverClientId;
  private String serverWidgetUrl;
  private String modeQueryName = "mode";
  private String tosUrl;
  private String cookieName = "gtoken";
  /**
   * Returned directly by the getter and swapped wholesale by the setter, so callers share and can
   * change this very list.
   */
  private List<IdProvider> preferredIdProviders = new ArrayList<IdProvider>();
  private boolean useGooglePlus;
  /**
   * Final map; each provider's list is created on its first addExtraScopes call and only appended
   * to after that.
   */
  private final Map<IdProvider, List<String>> extraScopes =
      new HashMap<IdProvider, List<String>>();

  /**
   * show_providers is a comma separated list of provider names, e.g. "Google, Facebook".
   */
  public static Configuration fromMetaData(Bundle metaData) {
    Configuration config = new Configuration();
    config.apiKey = metaData.getString(API_KEY);
    config.serverClientId = metaData.getString(SERVER_CLIENT_ID);
    config.serverWidgetUrl = metaData.getString(SERVER_WIDGET_URL);
    // An absent key reads as false.
    config.useGooglePlus = metaData.getBoolean(USE_GOOGLE_PLUS, false);
    String providers = metaData.getString(SHOW_PROVIDERS);
    if (providers != null) {
      // Java's split drops trailing empty pieces, so "one,,two," gives "one", "" and "two"; the
      // empty middle piece is skipped below.
      for (String name : providers.split(",")) {
        if (!name.trim().isEmpty()) {
          // Upper-casing with Locale.US keeps the mapping independent of the device locale, where
          // a Turkish default would turn "i" into a dotted capital and break the match. valueOf
          // throws IllegalArgumentException for a name with no matching constant.
          config.preferredIdProviders.add(
              IdProvider.valueOf(name.trim().toUpperCase(Locale.US)));
        }
      }
    }
    return config;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public String getServerClientId() {
    return serverClientId;
  }

  public void setServerClientId(String serverClientId) {
    this.serverClientId = serverClientId;
  }

  public String getServerWidgetUrl() {
    return serverWidgetUrl;
  }

  public void setServerWidgetUrl(String serverWidgetUrl) {
    this.serverWidgetUrl = serverWidgetUrl;
  }

  /**
   * Changes the parameter name used by both the account linking and password recovery URLs.
   */
  public void setModeQueryName(String modeQueryName) {
    this.modeQueryName = modeQueryName;
  }

  public String getTosUrl() {
    return tosUrl;
  }

  public void setTosUrl(String tosUrl) {
    this.tosUrl = tosUrl;
  }

  public void setCookieName(String cookieName) {
    this.cookieName = cookieName;
  }

  public List<IdProvider> getPreferredIdProviders() {
    return preferredIdProviders;
  }

  public void setPreferredIdProviders(List<IdProvider> preferredIdProviders) {
    this.preferredIdProviders = preferredIdProviders;
  }

  public boolean isUseGooglePlus() {
    return useGooglePlus;
  }

  public void setUseGooglePlus(boolean useGooglePlus) {
    this.useGooglePlus = useGooglePlus;
  }

  public Map<IdProvider, List<String>> getExtraScopes() {
    return extraScopes;
  }

  /**
   * Repeated calls append, keeping duplicates: adding [a] and then [a, b] for one provider leaves
   * [a, a, b].
   */
  public void addExtraScopes(IdProvider idp, List<String> scopes) {
    List<String> list = extraScopes.get(idp);
    if (list == null) {
      list = new ArrayList<String>();
      extraScopes.put(idp, list);
    }
    list.addAll(scopes);
  }

  /**
   * The widget page in the mode that links a provider to an existing account.
   */
  public String getWebAccountLinkingUrl() {
    return widgetUrlWithMode(LINK_ACCOUNT_MODE);
  }

  public String getWebPasswordRecoveryUrl() {
    return widgetUrlWithMode(RECOVER_PASSWORD_MODE);
  }

  /**
   * Returns null while no widget URL is set; otherwise any query the URL already has is kept, and
   * mode is appended after it, e.g. "?mode=linkAccount" with the default name on a URL without a
   * query.
   */
  private String widgetUrlWithMode(String mode) {
    if (serverWidgetUrl == null) {
      return null;
    }
    return Uri.parse(serverWidgetUrl).buildUpon()
        .appendQueryParameter(modeQueryName, mode).build().toString();
  }
}
