package com.garvenor.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** Settings that the server hands out by name (e.g. "info"), kept on the device once loaded. */
public class PreferenceStore {

    interface PreferenceCallback {
        void onResult(String value);
    }

    public static void loadPreferenceFromServer(final Context c, final String name, final PreferenceCallback callback) {
        final SharedPreferences prefs = c.getSharedPreferences("server_preferences", Context.MODE_PRIVATE);
        NetworkUtils.send(c, Request.Method.GET, ApiConfig.BASE_URL + "api/preference/" + name, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                String value = new JSONObject(response).getString("value");
                prefs.edit().putString(name, value).apply();
                callback.onResult(value);
            }
        });
    }
}
