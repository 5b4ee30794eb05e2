// Stand-in for Appboy/Braze's configuration (outside SDK, obfuscated name a_2) and its builder a_3.
package com.appboy.a;

public class a_2 {

    String channelName;
    String channelDescription;
    boolean htmlRendering;
    Class<?> pushActivity;
    boolean pushDeepLinkBackStack;

    public static class a_3 {
        private final a_2 config = new a_2();

        /** Push channel name. */
        public a_3 a(String name) {
            config.channelName = name;
            return this;
        }

        /** Push channel description. */
        public a_3 b(String description) {
            config.channelDescription = description;
            return this;
        }

        /** Renders push text as HTML. */
        public a_3 b(boolean enabled) {
            config.htmlRendering = enabled;
            return this;
        }

        /** The Activity a push opens. */
        public a_3 a(Class<?> activity) {
            config.pushActivity = activity;
            return this;
        }

        /** Whether a push link keeps the back stack. */
        public a_3 a(boolean enabled) {
            config.pushDeepLinkBackStack = enabled;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}
