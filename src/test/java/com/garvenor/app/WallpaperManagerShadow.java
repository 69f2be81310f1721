package com.garvenor.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's wallpaper service, registered for every run in robolectric.properties:
 * Robolectric 4.18.1's own WallpaperManager shadow fails to load on SDK 35 (it needs
 * android.app.wallpaper.WallpaperDescription). It keeps the last bitmap set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    static Bitmap current;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        current = bitmap;
    }
}
