/*
 * Models one wallpaper record read from the server's JSON and wraps the HTTP calls that load,
 * report and delete wallpapers. List loads go through fetchWallpapersOrCache, which builds a paged
 * URL and stores each successful response body in ResponseCache under that URL. On a network
 * error, or when cacheOnly is set, it replays the cached body instead; parseWallpaperList then
 * builds one Wallpaper per array element and hands the list to a WallpaperListListener. Single
 * loads follow the same path through fetchWallpaper and parseWallpaper. Favorites are kept locally
 * as an int list under the key "favorites" and are also reported to the server.
 */
package com.garvenor.app;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.garvenor.helpers.FavoritesStore;
import com.garvenor.helpers.ResponseCache;
import com.garvenor.helpers.VolleyQueue;

public class Wallpaper {

    public int id;
    public String name;
    public String text;
    public String imageUrl;
    public String thumbUrl;
    public String previewUrl;
    /**
     * Compared with 1 by the grid adapter to show the featured badge.
     */
    public int featured;
    public double avgRating;
    public int totalRatings;
    public int width;
    public int height;
    /**
     * Size in bytes, rendered by getSizeText through formatSize.
     */
    public int size;
    public String author;
    public int authorId;
    /**
     * Stays 0 when the JSON has no "premium" key.
     */
    public int premium;
    public String type;

    public Wallpaper() {
    }

    /**
     * Any missing key or wrong type throws inside the try, is printed, and stops parsing there, so
     * every later field keeps its default (null or 0) and a partly filled object is still
     * returned.
     */
    public Wallpaper(JSONObject object, Context context) {

        try {
            id = object.getInt("id");
            name = object.getString("name");
            text = object.getString("text");
            String submission_date = object.getString("submission_date");
            int views = object.getInt("viewed");
            int shares = object.getInt("shared");
            int favorites = object.getInt("favorited");
            featured = object.getInt("featured");
            avgRating = object.getDouble("avgrating");
            totalRatings = object.getInt("totalratings");
            width = object.getInt("width");
            height = object.getInt("height");
            size = object.getInt("size");
            type = object.getString("type");
            // "author" and "premium" are optional and are read only when present, while
            // "author_id" is read unconditionally.
            if (object.has("author")) {
                author = object.getString("author");
            }
            authorId = object.getInt("author_id");
            if (object.has("premium")) {
                premium = object.getInt("premium");
            }

            // The "image" value is a JSON array encoded as a string, so it is parsed a second
            // time. Only the first filename is used, e.g. ["a.jpg"] gives uploads/a.jpg,
            // uploads/thumb_a.jpg and uploads/prev_a.jpg under BASE_URL. An empty array leaves all
            // three URLs null, which the adapter shows as a placeholder.
            JSONArray images = new JSONArray(object.getString("image"));
            if (images.length() > 0) {
                imageUrl = ApiConfig.BASE_URL + "uploads/" + images.getString(0);
                thumbUrl = ApiConfig.BASE_URL + "uploads/thumb_" + images.getString(0);
                previewUrl = ApiConfig.BASE_URL + "uploads/prev_" + images.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Linear scan over the locally stored favorite ids.
     */
    public static boolean isFavorite(Context context, int id) {
        int[] favorites = FavoritesStore.getInts("favorites", context);
        for (int i = 0; i < favorites.length; i++) {
            if (favorites[i] == id) return true;
        }
        return false;
    }

    interface WallpaperListener {
        void onLoaded(Wallpaper wallpaper);
    }

    interface WallpaperListListener {
        void onLoaded(List<Wallpaper> list, boolean cached);
        void onError();
    }

    /**
     * The ids go to the server as one JSON array string in the "id" query parameter, fetched as
     * page 0 with a limit of 100.
     */
    public void loadByIds(android.support.v4.app.FragmentActivity c, int[] ids, WallpaperListListener listener) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.length; i++) array.put(ids[i]);

        Map<String, String> params = new HashMap<>();
        params.put("id", array.toString());

        fetchWallpapers(c, 0, 100, params, false, listener);
    }

    public void fetchWallpapers(android.support.v4.app.FragmentActivity c, int page, int limit, final Map<String, String> customParams, boolean topViewed, final WallpaperListListener listener) {
        fetchWallpapersOrCache(c, page, limit, customParams, topViewed, false, listener);
    }

    /**
     * The callbacks read this.listener when the response arrives, not when it is sent, so a later
     * fetch on the same instance redirects an earlier pending response to the newer listener. With
     * topViewed, page 2 and limit 20 the path is api/wallpapers/top/viewed/2/20?query. The full
     * URL is also the cache key, so only an identical page, limit and parameter set finds a cached
     * body.
     */
    public void fetchWallpapersOrCache(final android.support.v4.app.FragmentActivity c, final int page, final int limit, final Map<String, String> customParams, boolean topViewed, final boolean cacheOnly, final WallpaperListListener listener) {
        this.listener = listener;
        VolleyQueue mRequestQueue = VolleyQueue.getInstance(c);
        final String url = ApiConfig.BASE_URL + "api/wallpapers/" + (topViewed ? "top/viewed/" : "") + page + "/" + limit + "?" + NetworkUtils.buildQuery(customParams);
        Log.e("URL", url + " [" + cacheOnly + "]");
        final ResponseCache responseCache = new ResponseCache(c);

        if (cacheOnly) {
            loadFromCache(c, url, this.listener);
            return;
        }


        StringRequest jsonObjReq = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is cached before it is parsed, so a later offline request for the
                // same URL replays exactly this response.
                responseCache.put(url, response);
                parseWallpaperList(c, response, Wallpaper.this.listener, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", "Error");
                error.printStackTrace();
                // A failed request falls back to the last body cached for this URL and reports it
                // with cached set to true.
                loadFromCache(c, url, Wallpaper.this.listener);

            }
        });
        mRequestQueue.add(jsonObjReq);
    }

    /**
     * With no cached body, shows the connection error and calls onError, so the listener always
     * gets exactly one callback from this method.
     */
    private void loadFromCache(android.support.v4.app.FragmentActivity c, String url, WallpaperListListener listener) {
        ResponseCache responseCache = new ResponseCache(c);
        String cachedData = responseCache.get(url);
        if (cachedData != null) {
            System.out.println("loading cached data: " + cachedData);

            parseWallpaperList(c, cachedData, listener, true);
        } else {
            Log.e("URL NOT IN CACHE", url);
            NetworkUtils.showConnectionError(c);
            listener.onError();
        }
    }

    /**
     * The response must be a top-level JSON array; a malformed body calls onError instead of
     * onLoaded. Field errors inside an element are absorbed by the constructor, so such an element
     * still appears in the list, and an empty array yields an empty list.
     */
    public static void parseWallpaperList(Context context, String response, WallpaperListListener listener, boolean fromCache) {

        try {
            System.out.println(response);
            JSONArray arr = new JSONArray(response);
            System.out.println(arr.toString(2));
            List<Wallpaper> wallpapers = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                Wallpaper wallpaper = new Wallpaper(obj, context);
                wallpapers.add(wallpaper);
            }
            listener.onLoaded(wallpapers, fromCache);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    WallpaperListListener listener;
    WallpaperListener singleListener;

    /**
     * Uses the same URL-keyed cache as the list load. If the network fails and nothing is cached,
     * only the connection error is shown and the listener is not called.
     */
    public void fetchWallpaper(final android.support.v4.app.FragmentActivity c, int wallpaperId, final WallpaperListener listener) {
        this.singleListener = listener;

        VolleyQueue mRequestQueue = VolleyQueue.getInstance(c);

        final String url = ApiConfig.BASE_URL + "api/wallpaper/" + wallpaperId;

        final ResponseCache responseCache = new ResponseCache(c);

        Log.e("URL", url);
        StringRequest jsonObjReq = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseCache.put(url, response);
                parseWallpaper(c, response, Wallpaper.this.singleListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", "Error");
                error.printStackTrace();

                String cachedData = responseCache.get(url);
                if (cachedData != null) {
                    System.out.println("loading cached data: " + cachedData);

                    parseWallpaper(c, cachedData, Wallpaper.this.singleListener);
                } else {

                    NetworkUtils.showConnectionError(c);
                }

            }
        });
        mRequestQueue.add(jsonObjReq);


    }

    /**
     * On a JSON error the exception is printed and the listener is not called.
     */
    public void parseWallpaper(android.support.v4.app.FragmentActivity c, String response, WallpaperListener listener) {
        try {
            JSONObject obj = new JSONObject(response);
            System.out.println(obj.toString(2));
            Wallpaper wallpaper = new Wallpaper(obj, c);
            listener.onLoaded(wallpaper);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSizeText() {
        return formatSize(size, true);
    }

    /**
     * exp is the number of whole unit powers in bytes and picks the prefix letter at index exp -
     * 1. With si, 1500000 gives exp 2, prefix "M" and "1.5 MB"; without si, 1536 gives exp 1,
     * prefix "Ki" and "1.5 KiB". Values below the unit return plain bytes, e.g. "999 B".
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public String getResolution() {
        return width + "x" + height;
    }

    /**
     * The mark methods all post a "verb/id" path through postWallpaperAction.
     */
    public void markViewed(Context context) {
        postWallpaperAction(context, "viewed/" + id);
    }


    public void shareWallpaper(Activity activity) {
        markShared(activity, id);
    }

    public static void markShared(Context context, int id) {
        postWallpaperAction(context, "shared/" + id);
    }

    public static void markFavorite(Context context, int id) {
        postWallpaperAction(context, "favorite/" + id);
    }

    public void markDownloaded(Context context) {
        postWallpaperAction(context, "downloaded/" + id);
    }

    public void markUsed(Context context) {
        postWallpaperAction(context, "used/" + id);

    }

    /**
     * Sends a POST to api/wallpaper/ plus the action path and ignores the response body; errors
     * are only printed. A null context sends nothing.
     */
    public static void postWallpaperAction(Context c, String action) {
        if (c != null) {
            VolleyQueue mRequestQueue = VolleyQueue.getInstance(c);

            String s = ApiConfig.BASE_URL + "api/wallpaper/" + action;

            StringRequest jsonObjReq = new StringRequest(StringRequest.Method.POST, s, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                }
            });
            mRequestQueue.add(jsonObjReq);
        }
    }

    /**
     * Sends DELETE to api/wallpaper/{id}; the response is only printed and errors only printed, so
     * the caller gets no result.
     */
    public void deleteWallpaper(final Context c) {
        if (c != null) {
            VolleyQueue mRequestQueue = VolleyQueue.getInstance(c);

            // The credentials go in the request headers (getHeaders), not in the URL.
            String s = ApiConfig.BASE_URL + "api/wallpaper/" + id;
            Log.e("URL", ApiConfig.BASE_URL + "api/wallpaper/" + id);


            StringRequest jsonObjReq = new StringRequest(StringRequest.Method.DELETE, s, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println(response);


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    String account = UserProfile.getEmail(c) + ":" + UserProfile.getPassword(c);
                    headers.put("Authorization", "Basic " + Base64.encodeToString(account.getBytes(), Base64.NO_WRAP));
                    headers.put("usertoken", UserProfile.getUserToken());
                    return headers;
                }
            };
            mRequestQueue.add(jsonObjReq);
        }
    }

    /**
     * Adding reports the favorite to the server and then appends the id locally. Removing is local
     * only and deletes just the first matching entry by its index.
     */
    public static void setFavorite(Context context, boolean favorite, int id) {

        if (favorite) {
            markFavorite(context, id);
            FavoritesStore.addInt(id, "favorites", context);
        } else {
            int[] favorites = FavoritesStore.getInts("favorites", context);
            for (int i = 0; i < favorites.length; i++) {
                if (favorites[i] == id) {
                    FavoritesStore.removeAt(i, "favorites", context);

                    break;
                }
            }
        }
    }

    /**
     * An empty favorites list answers at once with an empty, non-cached list and makes no request.
     */
    public void loadFavorites(android.support.v4.app.FragmentActivity activity, WallpaperListListener listener) {
        int[] favorites = FavoritesStore.getInts("favorites", activity);

        if (favorites.length > 0) loadByIds(activity, favorites, listener);
        else listener.onLoaded(new ArrayList<Wallpaper>(), false);
    }
}
