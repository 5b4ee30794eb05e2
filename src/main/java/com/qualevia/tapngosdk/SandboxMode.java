package com.qualevia.tapngosdk;

/**
 * Whether payments go to the wallet's test (sandbox) environment; on unless set off.
 */
public class SandboxMode {

    private static boolean sandbox = true;

    public static void set(boolean enabled) {
        sandbox = enabled;
    }

    public static boolean get() {
        return sandbox;
    }
}
