// Stand-in for Kochava's AttributionUpdateListener (outside attribution SDK).
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attributionData);
}
