/*
 * Fetches one named setting from api/preference/<name> and passes the string under "value" to the
 * callback. Network and parse failures only produce the shared connection-error toast.
 */
package com.garvenor.app;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** Settings that the server hands out by name (e.g. "info"). */
public class PreferenceStore {

    interface PreferenceCallback {
        void onResult(String value);
    }

    public static void loadPreferenceFromServer(Context c, String name, final PreferenceCallback callback) {
        NetworkUtils.send(c, Request.Method.GET, ApiConfig.BASE_URL + "api/preference/" + name, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                callback.onResult(new JSONObject(response).getString("value"));
            }
        });
    }
}
