// Stand-in for Glide's RequestManager (only what this app calls).
package com.bumptech.glide;

import android.graphics.Bitmap;

public class RequestManager {
    /** A request that decodes a Bitmap. */
    public RequestBuilder<Bitmap> asBitmap() { return new RequestBuilder<>(); }
}
