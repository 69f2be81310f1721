/*
 * Categories read from the server's JSON. loadCategories fetches a list filtered by the given
 * query parameters and parses each object into a CategoryItem. It reports either the list or an
 * error. loadCategoryName fetches one category and passes on only its name.
 */
package com.garvenor.app;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryItem {
    public int id;
    public String name;
    public boolean hasChildren;

    interface CategoriesCallback {
        void onLoaded(List<CategoryItem> categories);

        void onError();
    }

    interface TitleCallback {
        void onTitleLoaded(String title);
    }

    /** params: "parent" = id (0 for the root ones), or none for every category. */
    public static void loadCategories(Context c, Map<String, String> params, final CategoriesCallback callback) {
        // An empty params map still leaves a trailing "?", as in "api/categories?". {"parent":
        // "0"} gives "api/categories?parent=0".
        String url = ApiConfig.BASE_URL + "api/categories?" + NetworkUtils.buildQuery(params);
        NetworkUtils.send(c, Request.Method.GET, url, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                JSONArray arr = new JSONArray(response);
                List<CategoryItem> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    CategoryItem item = new CategoryItem();
                    item.id = o.getInt("id");
                    item.name = o.getString("name");
                    // optBoolean reads a missing has_children as false. A missing id or name
                    // throws, and the whole answer then goes the error path.
                    item.hasChildren = o.optBoolean("has_children");
                    list.add(item);
                }
                callback.onLoaded(list);
            }

            @Override
            void failed() {
                // Runs after NetworkUtils has shown its connection-error toast. This happens for
                // network errors and for answers that do not parse.
                callback.onError();
            }
        });
    }

    public static void loadCategoryName(Context c, int id, final TitleCallback callback) {
        NetworkUtils.send(c, Request.Method.GET, ApiConfig.BASE_URL + "api/category/" + id, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                // Failures are left to NetworkUtils' default handling, which shows a toast and
                // does not reach this callback.
                callback.onTitleLoaded(new JSONObject(response).getString("name"));
            }
        });
    }
}
