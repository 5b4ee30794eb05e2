// Stand-in for Appboy/Braze's AppboyConfigurationProvider (outside SDK): answers from a configuration.
package com.appboy.configuration;

public class AppboyConfigurationProvider {

    private final AppboyConfig config;

    public AppboyConfigurationProvider(AppboyConfig config) {
        this.config = config;
    }

    public boolean getIsPushNotificationHtmlRenderingEnabled() {
        return config.htmlRendering;
    }
}
