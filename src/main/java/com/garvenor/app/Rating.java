/*
 * Reads and posts the signed-in user's rating of a wallpaper. Both calls add
 * UserProfile.credentials to the query string. The read turns the JSON answer into a Rating. The
 * post sends the value as form fields and reports only success or failure.
 */
package com.garvenor.app;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The signed-in user's rating of a wallpaper; exists is false when there is none. */
public class Rating {
    public boolean exists;
    public double value;

    interface RatingListener {
        void onLoaded(Rating rating);
    }

    interface PostListener {
        void onFailure();

        void onSuccess();
    }

    public static void loadUserRating(Context c, int wallpaperId, final RatingListener listener) {
        String url = ApiConfig.BASE_URL + "api/rating/" + wallpaperId + "?" + NetworkUtils.buildQuery(UserProfile.credentials(c));
        NetworkUtils.send(c, Request.Method.GET, url, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                JSONObject o = new JSONObject(response);
                Rating rating = new Rating();
                // exists depends only on the key being present. optDouble falls back to 0 when the
                // key is absent or its value is not numeric, so {} gives exists false and value 0.
                rating.exists = o.has("rating");
                rating.value = o.optDouble("rating", 0);
                listener.onLoaded(rating);
            }
        });
    }

    public static void post(Context c, int rating, int wallpaperId, final PostListener listener) {
        String url = ApiConfig.BASE_URL + "api/rating?" + NetworkUtils.buildQuery(UserProfile.credentials(c));
        Map<String, String> form = new HashMap<>();
        form.put("wallpaper_id", "" + wallpaperId);
        // The rating is a whole number here, while the loaded value is a double.
        form.put("rating", "" + rating);
        NetworkUtils.send(c, Request.Method.POST, url, form, new NetworkUtils.Call() {
            @Override
            void done(String response) {
                // The answer body is ignored, so any 2xx answer counts as success.
                listener.onSuccess();
            }

            @Override
            void failed() {
                listener.onFailure();
            }
        });
    }
}
