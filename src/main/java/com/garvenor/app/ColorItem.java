/*
 * Colours offered by the server, plus helpers that derive UI colours from one of them. loadColors
 * parses a JSON array of id, name and hex colour into ColorItem objects. isDarkColor and
 * getStatusBarColor work on packed ARGB ints such as getColor returns.
 */
package com.garvenor.app;

import android.content.Context;
import android.graphics.Color;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ColorItem {
    public int id;
    public String name;
    String color; // "#rrggbb"

    interface ColorListCallback {
        void onColorsLoaded(List<ColorItem> colors);
    }

    public int getColor() {
        return Color.parseColor(color);
    }

    public static void loadColors(Context c, final ColorListCallback callback) {
        NetworkUtils.send(c, Request.Method.GET, ApiConfig.BASE_URL + "api/colors", null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                JSONArray arr = new JSONArray(response);
                List<ColorItem> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    ColorItem item = new ColorItem();
                    item.id = o.getInt("id");
                    item.name = o.getString("name");
                    item.color = o.getString("color");
                    list.add(item);
                }
                callback.onColorsLoaded(list);
            }
        });
    }

    /** Dark when its perceived luminance is below one half. */
    public static boolean isDarkColor(int color) {
        // The weights 0.299, 0.587 and 0.114 sum to 1, so luminance lies in 0..1. E.g. pure red
        // 0xFF0000 gives 0.299, so it counts as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /** The colour at 80 % brightness, for the status and navigation bars. */
    public static int getStatusBarColor(int color) {
        // Integer division truncates each channel, so 200 becomes 160 and 255 becomes 204.
        // Color.rgb sets alpha to 255, so any transparency of the input is dropped.
        return Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }
}
