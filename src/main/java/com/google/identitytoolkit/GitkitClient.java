/*
 * Runs a sign-in flow by connecting a UI manager, the identity service API and identity provider
 * clients. The constructor wires collaborators that share state: one Storage, one
 * ScheduledRequestExecutor and one NonceGenerator. It also registers a handler that checks each UI
 * request for nulls and routes it to a private flow method. The async results of password, sign-up
 * and provider calls all reach handleVerifyResponse. That method does one of three things: reports
 * an invalid password, saves a pending token and shows an account-linking screen, or finishes
 * through setLoggedIn. The host must pass activity results and incoming intents in through
 * handleActivityResult and handleIntent.
 */
package com.google.identitytoolkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.identitytoolkit.api.ApiClient;
import com.google.identitytoolkit.api.CreateAuthUri;
import com.google.identitytoolkit.api.SetAccountInfo;
import com.google.identitytoolkit.api.VerifyAssertion;
import com.google.identitytoolkit.api.VerifyPassword;
import com.google.identitytoolkit.api.VerifyResponse;
import com.google.identitytoolkit.executor.RequestExecutor;
import com.google.identitytoolkit.executor.ScheduledRequestExecutor;
import com.google.identitytoolkit.idp.IdpClient;
import com.google.identitytoolkit.idp.WebIdpResultVerifier;
import com.google.identitytoolkit.internal.CertificateManager;
import com.google.identitytoolkit.internal.Configuration;
import com.google.identitytoolkit.internal.IdpClientFactory;
import com.google.identitytoolkit.internal.NonceGenerator;
import com.google.identitytoolkit.internal.Storage;
import com.google.identitytoolkit.util.AppInfo;
import com.google.identitytoolkit.util.Preconditions;

/**
 * Gitkit client functionality. Drives the sign in flow through the UiManager
 * and the identity provider clients.
 */
public class GitkitClient {

    /**
     * The same executor runs the API requests here and is also handed to the web result verifier
     * and the IdP client factory.
     */
    private final ScheduledRequestExecutor requestExecutor;
    private final ApiClient apiClient;
    private final WebIdpResultVerifier webIdpResultVerifier;
    private final IdpClientFactory idpClientFactory;
    private final NonceGenerator nonceGenerator;
    private final UiManager uiManager;
    /**
     * Holds the last signed-in user profile and the pending account-linking token. The nonce
     * generator and the certificate manager use it too.
     */
    private final Storage storage;
    private final SignInCallbacks callbacks;

    /**
     * Callbacks for notifying successful sign in or failure.
     */
    public interface SignInCallbacks {

        /**
         * Called when sign in success.
         * The IdToken and GitkitUser are non-null and have matching emails.
         *
         * @param idToken the IdToken.
         * @param user    the GitkitUser.
         */
        void onSignIn(IdToken idToken, GitkitUser user);

        /**
         * Called when sign in failed.
         */
        void onSignInFailed();
    }

    /**
     * Package-private; GitkitClientBuilder.build is the shown caller, supplying either a custom
     * UiManager or a DefaultUiManager.
     */
    GitkitClient(
            Activity activity,
            SignInCallbacks callbacks,
            UiManager uiManager,
            Configuration config) {
        this.callbacks = callbacks;
        this.uiManager = uiManager;
        storage = new Storage(activity.getApplicationContext());
        apiClient = new ApiClient(
                config.getApiKey(),
                AppInfo.getAppInfo(activity),
                config.getServerWidgetUrl());

        requestExecutor = new ScheduledRequestExecutor(activity);
        // This one generator is shared by the web result verifier, the IdP client factory and the
        // CreateAuthUri request built in startSignIn.
        nonceGenerator = new NonceGenerator(storage);
        webIdpResultVerifier = new WebIdpResultVerifier(
                config.getServerClientId(),
                nonceGenerator,
                requestExecutor,
                new CertificateManager(apiClient, storage));

        idpClientFactory = new IdpClientFactory(
                activity,
                apiClient,
                requestExecutor,
                nonceGenerator,
                config.getServerClientId(),
                config.getExtraScopes(),
                config.isUseGooglePlus(),
                config.getWebAccountLinkingUrl());

        // Dispatches on the concrete request class, checking the types in order. A request of any
        // other type throws IllegalArgumentException rather than being ignored.
        uiManager.setRequestHandler(new UiManager.RequestHandler() {
            @Override
            public void handle(UiManager.Request request) {
                if (request instanceof UiManager.StartSignInRequest) {
                    handleStartSignIn((UiManager.StartSignInRequest) request);
                } else if (request instanceof UiManager.SignInWithPasswordRequest) {
                    handleSignInWithPassword((UiManager.SignInWithPasswordRequest) request);
                } else if (request instanceof UiManager.SignUpWithPasswordRequest) {
                    handleSignUpWithPassword((UiManager.SignUpWithPasswordRequest) request);
                } else if (request instanceof UiManager.VerifyAccountWithPasswordRequest) {
                    handleVerifyAccountWithPassword(
                            (UiManager.VerifyAccountWithPasswordRequest) request);
                } else if (request instanceof UiManager.VerifyAccountWithIdpRequest) {
                    handleVerifyAccountWithIdp((UiManager.VerifyAccountWithIdpRequest) request);
                } else {
                    // For an anonymous or local request class, getCanonicalName returns null, and
                    // String.valueOf turns that into the text "null".
                    String className = String.valueOf(request.getClass().getCanonicalName());
                    throw new IllegalArgumentException(className.length() != 0 ? "unrecognized request: ".concat(className) : new String(
                            "unrecognized request: "));
                }
            }

            private void handleStartSignIn(UiManager.StartSignInRequest request) {
                // At least one of email or idProvider must be set, because startSignIn chooses its
                // path by which of the two is null.
                Preconditions.checkArgument((request.email != null || request.idProvider != null),
                        "email and idProvider cannot be null at the same time.");
                startSignIn(request.email, request.idProvider);
            }

            private void handleSignInWithPassword(UiManager.SignInWithPasswordRequest request) {
                Preconditions.checkNotNull(request.email, "email cannot be null.");
                Preconditions.checkNotNull(request.password, "password cannot be null.");
                signInWithPassword(request.email, request.password);
            }

            private void handleSignUpWithPassword(UiManager.SignUpWithPasswordRequest request) {
                Preconditions.checkNotNull(request.email, "email cannot be null.");
                Preconditions.checkNotNull(request.password, "password cannot be null.");
                // Sign-up is the only request that also requires a display name, which becomes the
                // account name in SetAccountInfo.
                Preconditions.checkNotNull(request.displayName, "displayName cannot be null.");
                signUpWithPassword(request.email, request.password, request.displayName);
            }

            private void handleVerifyAccountWithPassword(UiManager.VerifyAccountWithPasswordRequest request) {
                Preconditions.checkNotNull(request.email, "email cannot be null.");
                Preconditions.checkNotNull(request.password, "password cannot be null.");
                verifyAccountWithPassword(request.email, request.password);
            }

            private void handleVerifyAccountWithIdp(UiManager.VerifyAccountWithIdpRequest request) {
                Preconditions.checkNotNull(request.email, "email cannot be null.");
                // The client for previousIdProvider is the one that performs the linking in
                // verifyAccountWithIdentityProvider.
                Preconditions.checkNotNull(request.previousIdProvider, "previousIdProvider cannot be null.");
                verifyAccountWithIdentityProvider(request.email, request.previousIdProvider);
            }
        });
    }

    public static GitkitClientBuilder newBuilder(Activity activity, SignInCallbacks callbacks) {
        return new GitkitClientBuilder(activity, callbacks);
    }

    /**
     * Starts the sign in flow by showing the start sign in screen.
     */
    public void startSignIn() {
        // Prefills the start screen with the profile that setLoggedIn saved on the last successful
        // sign-in.
        uiManager.showStartSignIn(storage.getSavedUserProfile());
    }

    /**
     * Cancels all ongoing requests.
     */
    public void destroy() {
        requestExecutor.cancelAll();
    }

    /**
     * Handles the intent result caused by some activity finished event.
     *
     * @param requestCode Request code from the activity result.
     * @param resultCode  Result code from the activity result.
     * @param data        The intent sent from the activity result.
     * @return True if any idp clients handled the result, false otherwise.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Clients are asked in the order allIdpClients returns them. The first one that claims the
        // result stops the loop, so later clients never see it.
        for (IdpClient idpClient : idpClientFactory.allIdpClients()) {
            if (idpClient.handleActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the incoming intent.
     *
     * @param intent The intent received.
     * @return True if the intent was handled, false otherwise.
     */
    public boolean handleIntent(Intent intent) {
        // Returning false for intents the verifier does not recognize lets the host handle them
        // elsewhere.
        if (!webIdpResultVerifier.checkIfIntentCanBeHandled(intent)) {
            return false;
        }
        // Verification completes asynchronously, so true is returned before any result arrives.
        // The result goes straight to setLoggedIn and skips the account-linking handling in
        // handleVerifyResponse.
        webIdpResultVerifier.verify(intent, new WebIdpResultVerifier.OnVerifyResultListener() {
            @Override
            public void onResult(IdToken idToken, GitkitUser user) {
                setLoggedIn(idToken, user);
            }
        });
        return true;
    }

    /**
     * There are three cases. With only an email, a CreateAuthUri lookup with a fresh nonce decides
     * between provider and password sign-in. With only a provider, that provider's client signs in
     * without a hint. With both, the email is passed to the provider client.
     */
    private void startSignIn(String email, IdProvider idp) {
        if (idp == null) {
            requestExecutor.asyncExecute(
                    apiClient.newCreateAuthUriRequest(email, nonceGenerator.generateNonce()),
                    getCreateAuthUriResponseHandler(email));
        } else if (email == null) {
            idpClientFactory.getIdpClient(idp)
                    .signIn(getVerifyAssertionResponseHandler());
        } else {
            idpClientFactory.getIdpClient(idp)
                    .signIn(email, getVerifyAssertionResponseHandler());
        }
    }

    private void signInWithPassword(String email, String password) {
        // The null third argument means no pending token is sent; only verifyAccountWithPassword
        // attaches one.
        requestExecutor.asyncExecute(
                apiClient.newVerifyPasswordRequest(email, password, null),
                getVerifyPasswordResponseHandler());
    }

    private void signUpWithPassword(String email, String password, String name) {
        // Sign-up goes through SetAccountInfo, and its response is handled exactly like a sign-in
        // response.
        requestExecutor.asyncExecute(
                apiClient.newSetAccountInfoRequest(email, password, name),
                getSetAccountInfoResponseHandler());
    }

    private void verifyAccountWithPassword(String email, String password) {
        requestExecutor.asyncExecute(
                apiClient.newVerifyPasswordRequest(email, password, getAndRemovePendingToken()),
                getVerifyPasswordResponseHandler());
    }

    private void verifyAccountWithIdentityProvider(String email, IdProvider idp) {
        // Consumes the pending token in the same way, then asks the client for the previous
        // provider to link the account.
        idpClientFactory.getIdpClient(idp)
                .linkAccount(email, getAndRemovePendingToken(), getVerifyAssertionResponseHandler());
    }

    private RequestExecutor.OnPostExecute<CreateAuthUri.Response> getCreateAuthUriResponseHandler(
            final String email) {
        return new RequestExecutor.OnPostExecute<CreateAuthUri.Response>() {
            @Override
            public void call(CreateAuthUri.Response response) {
                // A null response ends the flow with no screen change and no callback to
                // SignInCallbacks.
                if (response == null) {
                    return;
                }
                Uri authUri = response.getAuthUri();
                // A returned auth URI selects provider sign-in. A native client signs in inside
                // the app using the email, while any other client is given the URI to open.
                if (authUri != null) {
                    IdpClient idpClient = idpClientFactory.getIdpClient(response.getIdProvider());
                    if (idpClient.isNativeClient()) {
                        idpClient.signIn(email, getVerifyAssertionResponseHandler());
                    } else {
                        idpClient.signIn(authUri);
                    }
                } else {
                    // Without an auth URI the flow falls back to password: a registered email gets
                    // the sign-in screen, and an unknown one gets sign-up.
                    if (response.isRegistered()) {
                        uiManager.showPasswordSignIn(email);
                    } else {
                        uiManager.showPasswordSignUp(email);
                    }
                }
            }
        };
    }

    /**
     * All three handler factories differ only in the response type they accept, and each delegates
     * to handleVerifyResponse.
     */
    private RequestExecutor.OnPostExecute<VerifyAssertion.Response> getVerifyAssertionResponseHandler() {
        return new RequestExecutor.OnPostExecute<VerifyAssertion.Response>() {
            @Override
            public void call(VerifyAssertion.Response response) {
                handleVerifyResponse(response);
            }
        };
    }

    private RequestExecutor.OnPostExecute<VerifyPassword.Response> getVerifyPasswordResponseHandler() {
        return new RequestExecutor.OnPostExecute<VerifyPassword.Response>() {
            @Override
            public void call(VerifyPassword.Response response) {
                handleVerifyResponse(response);
            }
        };
    }

    private RequestExecutor.OnPostExecute<SetAccountInfo.Response> getSetAccountInfoResponseHandler() {
        return new RequestExecutor.OnPostExecute<SetAccountInfo.Response>() {
            @Override
            public void call(SetAccountInfo.Response response) {
                handleVerifyResponse(response);
            }
        };
    }

    /**
     * The checks run in a fixed order. INVALID_PASSWORD is tested first, then a confirmation
     * request that carries a pending token. Everything else, including other errors, reaches
     * setLoggedIn, which reports failure when the token or user is missing.
     */
    private void handleVerifyResponse(VerifyResponse response) {
        if (response == null) {
            return;
        }
        if (response.hasError()
                && "INVALID_PASSWORD".equals(response.getErrorMessage())) {
            // The UI stays open for this error, so the user can retry without restarting the flow.
            uiManager.handleError(UiManager.ErrorCode.INVALID_PASSWORD);
        } else if (response.isNeedConfirmation() && response.getPendingToken() != null) {
            // The saved token is read and removed by the next verifyAccountWithPassword or
            // verifyAccountWithIdentityProvider call.
            storage.savePendingToken(response.getPendingToken());
            GitkitUser.UserProfile pendingProfile = response.getPendingUserProfile();
            IdProvider verifiedIdp = response.getVerifiedIdProvider();
            // With no verified provider, the user confirms with a password. Otherwise the linking
            // screen shows both the verified provider and the pending profile's provider.
            if (verifiedIdp == null) {
                uiManager.showPasswordAccountLinking(
                        pendingProfile.getEmail(),
                        pendingProfile.getIdProvider());
            } else {
                uiManager.showIdpAccountLinking(
                        pendingProfile.getEmail(),
                        verifiedIdp,
                        pendingProfile.getIdProvider());
            }
        } else {
            setLoggedIn(response.getIdToken(), response.getGitkitUser());
        }
    }

    private void setLoggedIn(IdToken idToken, GitkitUser gitkitUser) {
        // The UI is dismissed before the checks, so it closes on failure as well as on success.
        uiManager.dismiss();
        // Double check the idToken and gitkitUser.
        if (idToken == null
                || gitkitUser == null
                || !idToken.getEmail().equals(gitkitUser.getEmail())) {
            callbacks.onSignInFailed();
            return;
        }
        // The profile is saved only after the checks pass, so startSignIn() prefills its screen
        // only from a verified sign-in.
        storage.saveUserProfile(gitkitUser.getUserProfile());
        callbacks.onSignIn(idToken, gitkitUser);
    }

    /**
     * Reading and then removing makes the token one-shot: the first caller gets it, and storage no
     * longer holds it afterwards.
     */
    private String getAndRemovePendingToken() {
        String pendingToken = storage.getSavedPendingToken();
        storage.removePendingToken();
        return pendingToken;
    }
}
