// Stand-in for APIGuard (outside bot-defence SDK): keeps the set-up and reports it to the callback's log; guards no request.
package com.apiguard3;

import android.app.Application;

import java.security.cert.Certificate;
import java.util.List;

public class APIGuard {

    /** What the app hands the SDK: a log and the pinning check of a host's certificates. */
    public interface Callback {
        void log(String message);

        void checkCertificates(List<Certificate> certificates, String host);
    }

    private Callback callback;
    private boolean initialized;

    /** Sets the SDK up once with its configuration file, version and environment. */
    public void initialize(Application application, Callback callback, String configFile, int version, String environment) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.callback = callback;
        callback.log("initialize " + configFile + " " + environment);
    }
}
