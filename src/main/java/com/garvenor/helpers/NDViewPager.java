/*
 * ViewPager whose swipe paging can be turned off. While pagingEnabled is false, both touch entry
 * points return false, so the pager neither intercepts nor handles touches and they reach its
 * children; setPagingEnabled switches the mode.
 */
package com.garvenor.helpers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NDViewPager extends ViewPager {

    /**
     * Paging starts enabled, so the pager behaves like a plain ViewPager until it is switched off.
     */
    private boolean pagingEnabled=true;

    public NDViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (this.pagingEnabled) {

            return super.onInterceptTouchEvent(event);

        }

        // Not intercepting lets child views receive the gesture.
        return false;

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (this.pagingEnabled) {

            return super.onTouchEvent(event);

        }

        // Not consuming the event stops the pager from scrolling in response to touch.
        return false;

    }
    public void setPagingEnabled(boolean b) {

        this.pagingEnabled=b;

    }
}
