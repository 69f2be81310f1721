// Stand-in for SubsamplingScaleImageView (only what this app calls): an ImageView that pinch-zooms
// and, once zoomed, pans with a drag.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Extends ImageView and scales the whole view, where the library class extends View and subsamples
 * the image into tiles.
 */
public class SubsamplingScaleImageView extends ImageView {
    private final ScaleGestureDetector scaler;
    private boolean zoomEnabled;
    private boolean panEnabled;
    private float lastX;
    private float lastY;

    public SubsamplingScaleImageView(Context context) {
        super(context);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(5f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                if (scale == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }

    public void setPanEnabled(boolean enabled) { panEnabled = enabled; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) scaler.onTouchEvent(event);
        if (panEnabled && event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getScaleX() > 1f) {
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
        }
        return zoomEnabled || panEnabled || super.onTouchEvent(event);
    }
}
