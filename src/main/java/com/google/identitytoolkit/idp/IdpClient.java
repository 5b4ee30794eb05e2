/*
 * Contract for one provider's sign in: start it plain, with an email, or from a server-issued auth
 * URI; pass Activity results back in; and link the provider to an existing account with its
 * pending token. Results reach callers through OnPostExecute callbacks.
 */
package com.google.identitytoolkit.idp;

import android.content.Intent;
import android.net.Uri;

import com.google.identitytoolkit.IdProvider;
import com.google.identitytoolkit.api.VerifyAssertion;
import com.google.identitytoolkit.executor.RequestExecutor;

/**
 * Signs a user in with one identity provider.
 */
public interface IdpClient {

  IdProvider getIdProvider();

  boolean isNativeClient();

  void signIn(RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback);

  void signIn(String email, RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback);

  void signIn(Uri serverAuthUri);

  boolean handleActivityResult(int requestCode, int resultCode, Intent data);

  void linkAccount(String email, String pendingIdToken,
      RequestExecutor.OnPostExecute<VerifyAssertion.Response> callback);
}
