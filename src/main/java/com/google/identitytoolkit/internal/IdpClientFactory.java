/*
 * Caches one IdP client per provider, building a WebIdpClient on first request from the shared
 * activity, API client, executor, nonce generator and account linking URL. allIdpClients returns a
 * snapshot of just the clients built so far, so a provider never asked for is absent from it.
 */
package com.google.identitytoolkit.internal;

import android.app.Activity;

import com.google.identitytoolkit.IdProvider;
import com.google.identitytoolkit.api.ApiClient;
import com.google.identitytoolkit.executor.RequestExecutor;
import com.google.identitytoolkit.idp.IdpClient;
import com.google.identitytoolkit.idp.WebIdpClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One IdP client per provider, made when first asked for. Every provider signs in through the
 * browser: no provider SDK is bundled with the app.
 */
public class IdpClientFactory {
  private final Activity activity;
  private final ApiClient apiClient;
  private final RequestExecutor requestExecutor;
  private final NonceGenerator nonceGenerator;
  private final String webAccountLinkingUrl;
  /**
   * An EnumMap iterates in the enum's declaration order, so allIdpClients lists clients in that
   * order, not in the order they were made.
   */
  private final Map<IdProvider, IdpClient> clients =
      new EnumMap<IdProvider, IdpClient>(IdProvider.class);

  public IdpClientFactory(Activity activity, ApiClient apiClient, RequestExecutor requestExecutor,
      NonceGenerator nonceGenerator, String serverClientId,
      Map<IdProvider, List<String>> extraScopes, boolean useGooglePlus,
      String webAccountLinkingUrl) {
    this.activity = activity;
    this.apiClient = apiClient;
    this.requestExecutor = requestExecutor;
    this.nonceGenerator = nonceGenerator;
    this.webAccountLinkingUrl = webAccountLinkingUrl;
  }

  public IdpClient getIdpClient(IdProvider idp) {
    IdpClient client = clients.get(idp);
    if (client == null) {
      // Reusing the cached instance means repeated calls for one provider always return the same
      // client object.
      client = new WebIdpClient(idp, activity, apiClient, requestExecutor, nonceGenerator,
          webAccountLinkingUrl);
      clients.put(idp, client);
    }
    return client;
  }

  public Collection<IdpClient> allIdpClients() {
    // A copy, so callers can iterate it while later getIdpClient calls add entries to the map.
    return new ArrayList<IdpClient>(clients.values());
  }
}
