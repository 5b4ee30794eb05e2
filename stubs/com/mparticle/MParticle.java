// Stand-in for mParticle's MParticle (outside analytics SDK): keeps the options, sends nothing.
package com.mparticle;

public class MParticle {

    private static MParticleOptions options;

    public enum Environment {
        Development,
        Production
    }

    public static void start(MParticleOptions startOptions) {
        options = startOptions;
    }
}
