// Stand-in for Glide (only what this app calls).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) { return new RequestManager(); }
}
