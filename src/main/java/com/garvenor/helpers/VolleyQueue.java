/*
 * Keeps a single Volley RequestQueue built on the application context; getInstance is synchronized
 * and creates the queue lazily.
 */
package com.garvenor.helpers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** One Volley request queue per application. */
public class VolleyQueue {
    private static VolleyQueue instance;
    private final Context app;
    private final RequestQueue queue;

    private VolleyQueue(Context app) {
        this.app = app;
        queue = Volley.newRequestQueue(app);
    }

    public static synchronized VolleyQueue getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, so the queue always belongs to
        // the current application.
        if (instance == null || instance.app != app) instance = new VolleyQueue(app);
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
