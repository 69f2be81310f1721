/*
 * Stores int lists in a private SharedPreferences file, each key holding one comma-separated
 * string such as "3,7,9". Every change reads the whole list, alters it and rewrites it through
 * save, so values keep insertion order and duplicates stay.
 */
package com.garvenor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/** Lists of ints kept on the device, one comma-separated list per key. */
public class FavoritesStore {

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("int_lists", Context.MODE_PRIVATE);
    }

    public static int[] getInts(String key, Context context) {
        String s = prefs(context).getString(key, "");
        // A missing key reads as "" and gives an empty array; splitting "" would give one empty
        // part that parseInt rejects.
        if (s.length() == 0) return new int[0];
        String[] parts = s.split(",");
        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; i++) ints[i] = Integer.parseInt(parts[i]);
        return ints;
    }

    public static void addInt(int value, String key, Context context) {
        int[] ints = getInts(key, context);
        int[] more = Arrays.copyOf(ints, ints.length + 1);
        more[ints.length] = value;
        save(more, -1, key, context);
    }

    public static void removeAt(int index, String key, Context context) {
        save(getInts(key, context), index, key, context);
    }

    /**
     * skip drops that one index, e.g. [3,7,9] with skip 1 stores "3,9"; -1 or an index past the
     * end keeps all values.
     */
    private static void save(int[] ints, int skip, String key, Context context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ints.length; i++) {
            if (i == skip) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(ints[i]);
        }
        prefs(context).edit().putString(key, sb.toString()).apply();
    }
}
