// Stand-in for Appboy/Braze's event properties (outside SDK, obfuscated name a_2).
package com.appboy.e.b;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    private final Map<String, String> properties = new HashMap<String, String>();

    public void a(String key, String value) {
        properties.put(key, value);
    }
}
