// Stand-in for iovation's FraudForce configuration (outside fraud SDK, obfuscated name a_2) and its builder a_3.
package com.iovation.mobile.android;

public class a_2 {

    String subscriberKey;
    boolean networkCalls;

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3 a(String subscriberKey) {
            config.subscriberKey = subscriberKey;
            return this;
        }

        public a_3 a(boolean networkCalls) {
            config.networkCalls = networkCalls;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}
