// Stand-in for BigImageViewer's GlideImageLoader: loads through Glide.
package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.piasy.biv.loader.ImageLoader;

public final class GlideImageLoader implements ImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) { this.context = context; }

    public static GlideImageLoader with(Context context) { return new GlideImageLoader(context.getApplicationContext()); }

    /**
     * Gives a Bitmap, where the library's loader downloads a cache file.
     */
    @Override public void loadImage(Uri uri, SimpleTarget<Bitmap> target) { Glide.with(context).asBitmap().load(uri.toString()).into(target); }
}
