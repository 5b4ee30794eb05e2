// Stand-in for the APIGuard SDK's EventBroadcastReceiver: counts each broadcast event's kind (extra "kind") in the store.
package com.apiguard3.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventBroadcastReceiver extends BroadcastReceiver {
    private final EventStore store;

    private EventBroadcastReceiver(EventStore store) {
        this.store = store;
    }

    public static EventBroadcastReceiver initialize(Object owner, EventStore store) {
        return new EventBroadcastReceiver(store);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        store.increment(intent.getIntExtra("kind", 0));
    }
}
