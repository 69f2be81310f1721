package com.garvenor.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class DimensUtils {
    /** A font from the app's assets, e.g. "fontawesome-webfont.ttf". */
    public static Typeface loadTypeface(Context context, String asset) {
        return Typeface.createFromAsset(context.getAssets(), asset);
    }
}
