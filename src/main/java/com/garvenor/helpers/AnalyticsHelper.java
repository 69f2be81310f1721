/*
 * Keeps one analytics tracker per helper, cached under APP_TRACKER in trackers and also exposed
 * through the public tracker field. getTracker must run before sendScreenView, which uses that
 * field. reportStart and reportStop pass the activity to the shared GoogleAnalytics instance.
 */
package com.garvenor.helpers;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsHelper {
    Activity activity;
    public Tracker tracker;
    protected HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    public AnalyticsHelper(Activity act) {
        activity = act;
    }

    /**
     * Only the first call creates a tracker, using its tracker_id. Later calls return the cached
     * tracker whatever id they pass. Locking on the helper stops two threads from both creating
     * one.
     */
    public synchronized Tracker getTracker(String tracker_id) {
        if (!trackers.containsKey(TrackerName.APP_TRACKER)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
            analytics.f().a(0);
            analytics.b(false);
            tracker = analytics.newTracker(tracker_id);
            trackers.put(TrackerName.APP_TRACKER, tracker);

        }
        return trackers.get(TrackerName.APP_TRACKER);
    }

    public void reportStart() {
        GoogleAnalytics.getInstance(activity).a(activity);
    }

    public void reportStop() {
        GoogleAnalytics.getInstance(activity).b(activity);
    }

    public void sendScreenView() {
        tracker.a(true);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(activity.getBaseContext()).d();
    }

    public enum TrackerName {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
    }
}
