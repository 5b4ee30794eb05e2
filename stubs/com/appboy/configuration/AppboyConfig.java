// Stand-in for Appboy/Braze's AppboyConfig (outside SDK) and its Builder.
package com.appboy.configuration;

public class AppboyConfig {

    String channelName;
    String channelDescription;
    boolean htmlRendering;
    Class<?> pushActivity;
    boolean pushDeepLinkBackStack;

    public static class Builder {
        private final AppboyConfig config = new AppboyConfig();

        public Builder setDefaultNotificationChannelName(String name) {
            config.channelName = name;
            return this;
        }

        public Builder setDefaultNotificationChannelDescription(String description) {
            config.channelDescription = description;
            return this;
        }

        public Builder setPushHtmlRenderingEnabled(boolean enabled) {
            config.htmlRendering = enabled;
            return this;
        }

        public Builder setPushDeepLinkBackStackActivityClass(Class<?> activity) {
            config.pushActivity = activity;
            return this;
        }

        public Builder setPushDeepLinkBackStackActivityEnabled(boolean enabled) {
            config.pushDeepLinkBackStack = enabled;
            return this;
        }

        public AppboyConfig build() {
            return config;
        }
    }
}
