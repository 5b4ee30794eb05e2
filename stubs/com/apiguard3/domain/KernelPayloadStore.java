// Stand-in for the APIGuard SDK's KernelPayloadStore: holds the min and max payload headers and whether they are stored.
package com.apiguard3.domain;

import java.util.Map;

public class KernelPayloadStore {
    private Map<String, String> minPayload;
    private Map<String, String> maxPayload;
    private boolean persisted;

    public Map<String, String> getMinPayload() {
        return minPayload;
    }

    public void setMinKernelPayload(Map<String, String> payload) {
        minPayload = payload;
    }

    public Map<String, String> getMaxPayload() {
        return maxPayload;
    }

    public void setMaxKernelPayload(Map<String, String> payload) {
        maxPayload = payload;
    }

    public boolean isPayloadPersisted() {
        return persisted;
    }

    public void setPayloadPersisted(boolean persisted) {
        this.persisted = persisted;
    }
}
