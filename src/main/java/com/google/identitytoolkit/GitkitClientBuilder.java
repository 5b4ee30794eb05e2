package com.google.identitytoolkit;

import android.app.Activity;

import com.google.identitytoolkit.internal.Configuration;
import com.google.identitytoolkit.ui.DefaultUiManager;
import com.google.identitytoolkit.util.AppInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Builder object for creating GitkitClient.
 */
public class GitkitClientBuilder {

    private final Activity activity;
    private final Configuration config;
    private final GitkitClient.SignInCallbacks callbacks;
    private UiManager uiManager;

    GitkitClientBuilder(Activity activity, GitkitClient.SignInCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        // Manifest meta-data is read once here. The setters below then override individual values,
        // and the last call wins.
        config = Configuration.fromMetaData(AppInfo.getAppInfo(activity).metaData);
    }

    /**
     * Sets the API key used for Gitkit service calls. If specified, this will
     * override what's specified in the AndroidManifest.xml.
     */
    public GitkitClientBuilder setApiKey(String apiKey) {
        config.setApiKey(apiKey);
        return this;
    }

    /**
     * Sets the OAuth server client ID. If specified, this will override
     * what's specified in the AndroidManifest.xml.
     */
    public GitkitClientBuilder setServerClientId(String serverClientId) {
        config.setServerClientId(serverClientId);
        return this;
    }

    /**
     * Sets the URL of the Gitkit Server Widget page. If specified, this
     * will override what's specified in the AndroidManifest.xml.
     */
    public GitkitClientBuilder setServerWidgetUrl(String serverWidgetUrl) {
        config.setServerWidgetUrl(serverWidgetUrl);
        return this;
    }

    /**
     * Sets the name of the mode query parameter on the Server Widget URL.
     */
    public GitkitClientBuilder setServerCallbackModeQueryName(String queryName) {
        config.setModeQueryName(queryName);
        return this;
    }

    /**
     * Sets the "Terms of service" URL for the Gitkit flow.
     */
    public GitkitClientBuilder setTosUrl(String tosUrl) {
        config.setTosUrl(tosUrl);
        return this;
    }

    /**
     * Sets the cookie name used by Gitkit.
     */
    public GitkitClientBuilder setCookieName(String cookieName) {
        config.setCookieName(cookieName);
        return this;
    }

    /**
     * Sets the identity providers to show on the Sign In screen.
     *
     * @param preferredIdps the preferred identity providers to sign in with.
     */
    public GitkitClientBuilder showProviders(IdProvider... preferredIdps) {
        // The list is a fixed-size view over the varargs array. Calling with no arguments sets an
        // empty list.
        config.setPreferredIdProviders(Arrays.asList(preferredIdps));
        return this;
    }

    /**
     * If use Google's binding for Google+ sign in.
     *
     * @param use Whether to use Google's binding.
     */
    public GitkitClientBuilder useGooglePlus(boolean use) {
        config.setUseGooglePlus(use);
        return this;
    }

    /**
     * Adds extra scopes for certain IdP.
     *
     * @param idp   The IdP to add scopes for.
     * @param scope Scopes to add.
     */
    public GitkitClientBuilder addScopes(IdProvider idp, List<String> scope) {
        // Scopes are added to the given provider's entry, not replacing it; the effect of repeated
        // calls depends on Configuration.
        config.addExtraScopes(idp, scope);
        return this;
    }

    /**
     * Sets the UiManager for handling UI related logic.
     *
     * @param uiManager the UiManager to use instead of the default one.
     */
    public GitkitClientBuilder setUiManager(UiManager uiManager) {
        // Passing null restores the default DefaultUiManager at build time.
        this.uiManager = uiManager;
        return this;
    }

    /**
     * Builds a GitkitClient object, using a DefaultUiManager if no UiManager was set.
     */
    public GitkitClient build() {
        // The default UI manager is created here from the config as it stands, so setters must be
        // called before build(). It is also stored in the field, so a second build() reuses the
        // same instance.
        if (uiManager == null) {
            uiManager = new DefaultUiManager(
                    activity,
                    config.getPreferredIdProviders(),
                    config.getWebPasswordRecoveryUrl(),
                    config.getTosUrl());
        }
        // The same Configuration object is shared with the client; the client reads its values in
        // its constructor.
        return new GitkitClient(
                activity,
                callbacks,
                uiManager,
                config);
    }
}
