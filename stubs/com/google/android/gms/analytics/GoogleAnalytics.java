// Stand-in for Google Analytics (only what this app calls): hits stay in memory on the device.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context app;
    private final Logger logger = new Logger();
    private final List<Tracker> trackers = new ArrayList<>();
    private boolean dryRun;

    private GoogleAnalytics(Context app) { this.app = app; }

    /** One per app. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new GoogleAnalytics(app);
        return instance;
    }

    /** The logger. */
    public Logger f() { return logger; }

    /** Dry run. */
    public void b(boolean dryRun) { this.dryRun = dryRun; }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /** Activity started: trackers with automatic activity tracking record a screen view. */
    public void a(Activity activity) {
        for (Tracker tracker : trackers) {
            if (tracker.autoActivityTracking) {
                Map<String, String> hit = new HitBuilders.ScreenViewBuilder().build();
                hit.put("&cd", activity.getClass().getName());
                tracker.send(hit);
            }
        }
    }

    /** Activity stopped: nothing to record. */
    public void b(Activity activity) { }

    /** Dispatch: there is no server, so the hits are only logged. */
    public void d() {
        for (Tracker tracker : trackers) {
            if (logger.level <= 1) Log.i("GAv4", (dryRun ? "dry run: " : "") + tracker.hits.size() + " hits kept for " + tracker.trackingId);
        }
    }
}
