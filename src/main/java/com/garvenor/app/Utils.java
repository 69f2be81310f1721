/*
 * Converts dp to pixels by display density, rounded: 8 dp at density 1.5 gives 12.
 */
package com.garvenor.app;

import android.content.Context;

public class Utils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
