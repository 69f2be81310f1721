/*
 * Wallpaper comments exchanged with the server: a paged list for one wallpaper, the signed-in
 * user's own comment, and posting a new one. Each call builds its URL from ApiConfig.BASE_URL and
 * sends it through NetworkUtils.send. The two user-specific calls put UserProfile.credentials
 * (email, password and push token) into the query string. Answers are parsed by the JSONObject
 * constructor below.
 */
package com.garvenor.app;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A comment on a wallpaper; exists is false for the empty answer of a user without one. */
public class Comment {
    public String name;
    public String text;
    public String date;
    public boolean exists;

    interface ListListener {
        void onLoaded(List<Comment> comments);
    }

    interface UserCommentListener {
        void onLoaded(Comment comment);
    }

    interface PostListener {
        void onFailure();

        void onSuccess();
    }

    Comment(JSONObject o) {
        // Only the presence of "text" decides exists, so {} or {"name": "x"} yields exists false.
        exists = o.has("text");
        // optString returns "" for a missing field, so name, text and date are never null.
        name = o.optString("name");
        text = o.optString("text");
        date = o.optString("date");
    }

    public static void loadList(Context c, int offset, int count, String wallpaperId, final ListListener listener) {
        // E.g. offset 0 and count 20 give "api/comments/<wallpaperId>/0/20".
        String url = ApiConfig.BASE_URL + "api/comments/" + wallpaperId + "/" + offset + "/" + count;
        NetworkUtils.send(c, Request.Method.GET, url, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                JSONArray arr = new JSONArray(response);
                List<Comment> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) list.add(new Comment(arr.getJSONObject(i)));
                listener.onLoaded(list);
            }
        });
    }

    public static void loadUserComment(Context c, int wallpaperId, final UserCommentListener listener) {
        String url = ApiConfig.BASE_URL + "api/comment/" + wallpaperId + "?" + NetworkUtils.buildQuery(UserProfile.credentials(c));
        NetworkUtils.send(c, Request.Method.GET, url, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                // An answer without "text" still reaches the listener, as a Comment whose exists
                // is false.
                listener.onLoaded(new Comment(new JSONObject(response)));
            }
        });
    }

    public static void post(Context c, String text, int wallpaperId, final PostListener listener) {
        String url = ApiConfig.BASE_URL + "api/comment?" + NetworkUtils.buildQuery(UserProfile.credentials(c));
        Map<String, String> form = new HashMap<>();
        form.put("wallpaper_id", "" + wallpaperId);
        form.put("text", text);
        NetworkUtils.send(c, Request.Method.POST, url, form, new NetworkUtils.Call() {
            @Override
            void done(String response) {
                // The answer body is not parsed, so done cannot throw. Any successful HTTP answer
                // counts as success.
                listener.onSuccess();
            }

            @Override
            void failed() {
                listener.onFailure();
            }
        });
    }
}
