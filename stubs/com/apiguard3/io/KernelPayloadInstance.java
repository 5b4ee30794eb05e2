// Stand-in for the APIGuard SDK's KernelPayloadInstance: the min and max payloads as stored.
package com.apiguard3.io;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class KernelPayloadInstance implements Serializable {
    public final HashMap<String, String> minPayload;
    public final HashMap<String, String> maxPayload;

    public KernelPayloadInstance(Map<String, String> minPayload, Map<String, String> maxPayload) {
        this.minPayload = minPayload == null ? null : new HashMap<>(minPayload);
        this.maxPayload = maxPayload == null ? null : new HashMap<>(maxPayload);
    }
}
