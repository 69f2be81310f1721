/*
 * Starts the local WallpaperServer on a free port, points ApiConfig at it, builds MainActivity
 * through its full lifecycle, then renders the window to a PNG and prints its visible texts, once
 * for the opening screen and once after tapping the "Latest" tab. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package com.garvenor.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.WallpaperServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): the server stand-in on a free loopback port, MainActivity
 * launched as Android launches it, its screen written to target/screen.png and its texts printed;
 * then the same for the "Latest" tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        WallpaperServer server = WallpaperServer.start(0);
        ApiConfig.BASE_URL = server.url();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        show(root, "target/screen.png");
        // find matches the whole text exactly; if no view reads "Latest", it returns null and the
        // click throws.
        find(root, "Latest").performClick();
        show(root, "target/screen-latest.png");
        server.stop();
    }

    /**
     * Forty rounds of 100 ms real sleep plus 100 ms of looper time, about four seconds of each,
     * let network answers from other threads and delayed posts land before drawing.
     */
    private static void show(View root, String file) throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // Measures and lays out at exactly 480x800 so the view tree fills the bitmap created next.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + file);
        print(root);
    }

    /**
     * Depth-first; a view that is not VISIBLE hides its whole subtree, and empty texts are
     * skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Returns the first exact match in depth-first order, without checking visibility.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
