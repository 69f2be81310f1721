// Stand-in for BigImageViewer's ImageLoader: loads an image and hands the Bitmap to the target.
package com.github.piasy.biv.loader;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.request.target.SimpleTarget;

public interface ImageLoader {
    void loadImage(Uri uri, SimpleTarget<Bitmap> target);
}
