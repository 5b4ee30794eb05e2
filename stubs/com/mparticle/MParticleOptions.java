// Stand-in for mParticle's MParticleOptions (outside analytics SDK) and its Builder.
package com.mparticle;

import android.content.Context;

public class MParticleOptions {

    String key;
    String secret;
    MParticle.Environment environment;

    /**
     * The context is ignored here, whereas mParticle's own builder takes it for starting the SDK.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final MParticleOptions options = new MParticleOptions();

        public Builder credentials(String key, String secret) {
            options.key = key;
            options.secret = secret;
            return this;
        }

        public Builder environment(MParticle.Environment environment) {
            options.environment = environment;
            return this;
        }

        public MParticleOptions build() {
            return options;
        }
    }
}
