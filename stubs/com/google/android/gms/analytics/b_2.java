// Stand-in for Google Analytics' screen-view hit builder (only what this app calls).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    /** Builds the hit. */
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
