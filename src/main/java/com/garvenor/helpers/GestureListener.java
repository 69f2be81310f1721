/*
 * Wraps a GestureDetector as a touch listener: every touch event is fed to the detector, whose
 * callbacks turn a single tap into onTap and a mostly horizontal fling into onSwipeLeft or
 * onSwipeRight. The three hooks do nothing until overridden.
 */
package com.garvenor.helpers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Touch listener that turns horizontal flings and single taps into the hooks below. */
public class GestureListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public GestureListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                // A fling needs at least 100 px of sideways travel, and more sideways than
                // vertical travel: dx -150 with dy 60 is a left swipe, while dx 80 is ignored.
                if (Math.abs(dx) < 100 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
                if (dx < 0) onSwipeLeft();
                else onSwipeRight();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumes the event so the view keeps getting the rest of the gesture.
        return true;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onTap() {
    }
}
