/*
 * Glide target that, once the bitmap arrives, writes it as a full-quality JPEG to path and then,
 * depending on share, either shares that file through a chooser or sets the bitmap as the
 * wallpaper. The listener is called once per load outcome: after the write and its use, after a
 * caught IOException, or when the load fails.
 */
package com.garvenor.helpers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;
import com.garvenor.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the loaded image as a JPEG to path, then shares that file (share) or sets it as the
 * device wallpaper. The listener hears when it is done, on failure too.
 */
public class ImageFileTarget extends SimpleTarget<Bitmap> {
    String path;
    Activity activity;
    boolean share;
    Listener listener;

    public ImageFileTarget(String path, Activity activity, boolean share, Listener listener) {
        this.path = path;
        this.activity = activity;
        this.share = share;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            if (share) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
            } else {
                // The wallpaper is set from the in-memory bitmap, not from the written file.
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
            }
        } catch (IOException e) {
            // An I/O failure is only logged; control still reaches the listener below.
            Log.e("ImageFileTarget", "Could not write or use " + path, e);
        }
        listener.onFinished();
    }

    @Override
    public void onLoadFailed() {
        listener.onFinished();
    }

    public interface Listener {
        void onFinished();
    }
}
