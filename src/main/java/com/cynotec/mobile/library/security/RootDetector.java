package com.cynotec.mobile.library.security;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device looks rooted: a build signed with test keys, or a su binary or
 * the Superuser app in one of the places root tools install them.
 */
public final class RootDetector {

    private static final String[] ROOT_PATHS = {
            "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    };

    private RootDetector() {
    }

    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }

        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }

        return false;
    }
}
