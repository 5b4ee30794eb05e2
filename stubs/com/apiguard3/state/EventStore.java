// Stand-in for the APIGuard SDK's EventStore: counts events by kind.
package com.apiguard3.state;

public class EventStore {
    private final int[] counts = new int[4];

    public synchronized int getCount(int kind) {
        return counts[kind];
    }

    public synchronized void increment(int kind) {
        counts[kind]++;
    }

    public synchronized void resetCount(int kind) {
        counts[kind] = 0;
    }
}
