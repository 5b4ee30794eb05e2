package com.torbetia.moneytransferr3app.fingerprint;

import keystore.AndroidKeyStoreProvider;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The device's part under Robolectric: adds the Android key store stand-in before each app starts,
 * as the device does for every app process (listed in META-INF/services).
 */
public class DeviceKeyStore implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
    }
}
