// Stand-in for the obfuscated name d that the APIGuard SDK's build gives support-v4's LocalBroadcastManager: it hands on the real manager.
package android.support.v4.content;

import android.content.Context;

public class d {
    private static d instance;
    public final LocalBroadcastManager manager;

    private d(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(LocalBroadcastManager.getInstance(context));
        }
        return instance;
    }
}
