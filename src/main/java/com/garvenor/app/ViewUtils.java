package com.garvenor.app;

import android.graphics.drawable.Drawable;

public class ViewUtils {
    /** Tints the drawable (mutated, so other users of it keep their colour); null is ignored. */
    public static void tint(Drawable drawable, int color) {
        if (drawable != null) drawable.mutate().setTint(color);
    }
}
