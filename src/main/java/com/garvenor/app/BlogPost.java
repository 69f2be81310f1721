/*
 * Blog posts as the server sends them, and the fetch of one page of them. fetchPosts builds a GET
 * URL from the offset, the count and the query parameters, and queues it through
 * NetworkUtils.send. The JSON array in the answer becomes BlogPost objects, which reach the
 * callback in server order.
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

public class BlogPost {
    public int id;
    public String title;
    public String text; // HTML
    public String date;

    interface BlogPostsCallback {
        void onLoaded(List<BlogPost> posts);
    }

    BlogPost(JSONObject o) throws JSONException {
        id = o.getInt("id");
        title = o.getString("title");
        text = o.getString("text");
        // optString yields an empty string when "date" is absent. A missing id, title or text
        // throws JSONException instead.
        date = o.optString("date");
    }

    /** params: e.g. "search"; feed keeps only the posts marked as feed posts. */
    public static void fetchPosts(Context c, int offset, int count, Map<String, String> params, boolean feed, final BlogPostsCallback callback) {
        // Copies params so that adding "feed" leaves the caller's map unchanged. A null params map
        // throws here.
        Map<String, String> query = new HashMap<>(params);
        query.put("feed", feed ? "1" : "0");
        // E.g. offset 20, count 10, feed true and no params give BASE_URL +
        // "api/posts/20/10?feed=1".
        String url = ApiConfig.BASE_URL + "api/posts/" + offset + "/" + count + "?" + NetworkUtils.buildQuery(query);
        NetworkUtils.send(c, Request.Method.GET, url, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                JSONArray arr = new JSONArray(response);
                List<BlogPost> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) list.add(new BlogPost(arr.getJSONObject(i)));
                callback.onLoaded(list);
            }
        });
    }
}
