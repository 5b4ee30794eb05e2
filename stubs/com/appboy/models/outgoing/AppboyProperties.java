// Stand-in for Appboy/Braze's AppboyProperties (outside SDK): an event's properties.
package com.appboy.models.outgoing;

import java.util.HashMap;
import java.util.Map;

public class AppboyProperties {

    private final Map<String, String> properties = new HashMap<String, String>();

    public AppboyProperties addProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }
}
