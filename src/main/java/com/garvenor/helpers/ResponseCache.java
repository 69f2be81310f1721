package com.garvenor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/** The last answer of each URL, kept on the device for offline use. */
public class ResponseCache {
    private final SharedPreferences prefs;

    public ResponseCache(Context context) {
        prefs = context.getSharedPreferences("response_cache", Context.MODE_PRIVATE);
    }

    public void put(String url, String response) {
        prefs.edit().putString(url, response).apply();
    }

    public String get(String url) {
        return prefs.getString(url, null);
    }
}
