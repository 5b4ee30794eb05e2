// Stand-in for iovation's FraudForceConfiguration (outside fraud SDK) and its Builder.
package com.iovation.mobile.android;

public class FraudForceConfiguration {

    String subscriberKey;
    boolean networkCalls;

    public static class Builder {
        private final FraudForceConfiguration config = new FraudForceConfiguration();

        public Builder subscriberKey(String subscriberKey) {
            config.subscriberKey = subscriberKey;
            return this;
        }

        public Builder enableNetworkCalls(boolean networkCalls) {
            config.networkCalls = networkCalls;
            return this;
        }

        public FraudForceConfiguration build() {
            return config;
        }
    }
}
