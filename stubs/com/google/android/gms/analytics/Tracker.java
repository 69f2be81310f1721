// Stand-in for Google Analytics' Tracker (only what this app calls): keeps the hits in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();
    boolean autoActivityTracking;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    /** Automatic activity tracking. */
    public void a(boolean enabled) { autoActivityTracking = enabled; }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        hits.add(hit);
    }
}
