/*
 * Shows a landscape full-screen slideshow of the URLs passed in the "imageUrl" string array. A
 * Handler runs slideshowRunnable, which moves currentIndex forward with wraparound, loads that URL
 * into the ImageView through Picasso, and posts itself again after slideshowSeconds. Swiping left
 * or tapping moves forward and swiping right moves back; each gesture then calls restartSlideshow,
 * so the next automatic step comes a full interval after the gesture. onDestroy removes the
 * pending callback so the cycle stops with the activity.
 */
package com.garvenor.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import me.zhanghai.android.materialprogressbar.R;
import com.garvenor.helpers.GestureListener;

public class FullScreenImage extends android.support.v7.app.AppCompatActivity {
    Activity activity;
    ImageView imageView;
    /**
     * Set from the imageUrl extra; every index change wraps within its length.
     */
    String[] imageUrls;
    Runnable slideshowRunnable;
    /**
     * Replaced by the slideshow_seconds extra; a missing extra keeps these 2 seconds.
     */
    int slideshowSeconds = 2;
    /**
     * The first run increments before loading, so it starts one before the first image.
     */
    int currentIndex = -1;
    Handler handler;

    /**
     * Runs slideshowRunnable after slideshowSeconds
     */
    public void restartSlideshow() {
        // Removing the pending callback first keeps only one timer running, so a gesture never
        // leaves two posts that would each advance the image.
        handler.removeCallbacks(slideshowRunnable);
        // With the default 2 seconds, the delay is 2000 ms.
        handler.postDelayed(slideshowRunnable, slideshowSeconds * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361824);

        activity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnTouchListener(new GestureListener(this) {
            @Override
            public void onSwipeLeft() {
                currentIndex++;
                // With 3 images, moving from index 2 gives 3, which wraps to 0.
                if(currentIndex >= imageUrls.length) {
                    currentIndex = 0;
                }
                com.squareup.picasso.RequestCreator requestCreator = Picasso.with(activity)
                        .load(imageUrls[currentIndex]);
                // fit() sizes the image to the ImageView's bounds, and the placeholder drawable
                // shows until the download finishes.
                requestCreator.fit();
                requestCreator.placeholder(2131165355);
                requestCreator.into(imageView);

                restartSlideshow();
            }

            @Override
            public void onSwipeRight() {
                currentIndex--;
                // From index 0, going back wraps to the last image, for example index 2 when there
                // are 3 images.
                if(currentIndex < 0) {
                    currentIndex = imageUrls.length-1;
                }
                com.squareup.picasso.RequestCreator requestCreator = Picasso.with(activity)
                        .load(imageUrls[currentIndex]);
                requestCreator.fit();
                requestCreator.placeholder(2131165355);
                requestCreator.into(imageView);

                restartSlideshow();
            }

            @Override
            public void onTap() {
                currentIndex++;
                if(currentIndex >= imageUrls.length) {
                    currentIndex = 0;
                }
                com.squareup.picasso.RequestCreator requestCreator = Picasso.with(activity)
                        .load(imageUrls[currentIndex]);
                requestCreator.fit();
                requestCreator.placeholder(2131165355);
                requestCreator.into(imageView);

                restartSlideshow();
            }
        });

        Bundle bundle = getIntent().getExtras();
        imageUrls = bundle.getStringArray("imageUrl");
        slideshowSeconds = bundle.getInt("slideshow_seconds", slideshowSeconds);

        slideshowRunnable = new Runnable() {
            @Override
            public void run() {

                currentIndex++;
                if(currentIndex >= imageUrls.length) {
                    currentIndex = 0;
                }
                com.squareup.picasso.RequestCreator requestCreator = Picasso.with(activity)
                        .load(imageUrls[currentIndex]);
                requestCreator.fit();
                requestCreator.placeholder(2131165355);
                requestCreator.into(imageView);

                // Re-run this runnable after slideshowSeconds
                handler.postDelayed(this, slideshowSeconds * 1000);
            }
        };

        // Initialize handler and start the slideshow right away
        handler = new Handler();
        // With no delay the runnable runs at once; it moves -1 to 0, shows the first image, and
        // then repeats every interval.
        handler.postDelayed(slideshowRunnable, 0);
    }

    @Override
    protected void onDestroy() {
        // Without this, the runnable would keep posting itself and loading images after the
        // activity is gone.
        handler.removeCallbacks(slideshowRunnable);
        super.onDestroy();
    }
}
