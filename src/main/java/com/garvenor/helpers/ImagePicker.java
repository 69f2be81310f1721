/*
 * Decodes an image behind a content Uri in two passes: the first reads only its bounds, and the
 * second decodes it downsampled by a power of two and then scales it the rest of the way to fit
 * maxWidth by maxHeight. When reading the Uri throws SecurityException, the request is remembered
 * and the storage read permission is asked for. handlePermissionResult later retries the
 * remembered load once the grant arrives.
 */
package com.garvenor.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import java.io.IOException;
import java.io.InputStream;

/** Loads a picked image scaled down to fit a box; asks for the read permission when needed. */
public class ImagePicker {
    private static final int REQUEST_READ = 301;
    private final Activity activity;
    private Uri pendingUri;
    private int pendingWidth, pendingHeight;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /** null on failure, or while the read permission is being asked for. */
    public Bitmap loadBitmap(Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int width = options.outWidth, height = options.outHeight;
            if (width <= 0 || height <= 0) return null;
            // scale never exceeds 1, so small images are not enlarged; fitting 4000x3000 into
            // 1000x1000 gives min(0.25, 0.333) = 0.25.
            float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (options.inSampleSize * 2 * scale <= 1) options.inSampleSize *= 2;
            Bitmap bitmap = decode(uri, options);
            if (bitmap == null) return null;
            // Target size, at least 1 px each way; scaling happens only when the decoded bitmap is
            // still wider, e.g. scale 0.3 of a 4000-wide image decodes at half size, 2000 wide,
            // then scales to 1200.
            int w = Math.max(1, Math.round(width * scale)), h = Math.max(1, Math.round(height * scale));
            return w < bitmap.getWidth() ? Bitmap.createScaledBitmap(bitmap, w, h, true) : bitmap;
        } catch (SecurityException e) {
            pendingUri = uri;
            pendingWidth = maxWidth;
            pendingHeight = maxHeight;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) return null;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The image whose load waited for the read permission, once granted; else null. */
    public Bitmap handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_READ || pendingUri == null || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) return null;
        Uri uri = pendingUri;
        // Cleared before retrying so a later result cannot reload it; a second SecurityException
        // stores it again.
        pendingUri = null;
        return loadBitmap(uri, pendingWidth, pendingHeight);
    }
}
