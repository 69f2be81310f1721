// Stand-in for Glide's RequestBuilder (only what this app calls): fetches the URL on a background
// thread, decodes it and delivers the Bitmap on the main looper.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<T> {
    private String url;

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    public void into(final SimpleTarget<T> target) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // reported as a failed load below
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (result != null) target.onResourceReady((T) result);
                        else target.onLoadFailed();
                    }
                });
            }
        }).start();
    }
}
