// Stand-in for the APIGuard SDK's BuildConfig: a release build, not in testing mode.
package com.apiguard3;

public final class BuildConfig {
    public static final Boolean TESTING_MODE = false;

    private BuildConfig() {
    }
}
