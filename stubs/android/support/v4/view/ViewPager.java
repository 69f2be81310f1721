// Stand-in for the support library's ViewPager (only what this app calls).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop, minSwipe;
    private PagerAdapter adapter;
    private int current, shownPosition;
    private Object shown;
    private boolean populated;
    private float downX, downY;

    public ViewPager(Context context) { this(context, null); }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minSwipe = (int) (25 * getResources().getDisplayMetrics().density);
    }

    /** Pages are put in at the first measure, as the real pager does, so an early setCurrentItem builds no extra page. */
    public void setAdapter(PagerAdapter a) {
        adapter = a;
        current = 0;
        requestLayout();
    }

    public PagerAdapter getAdapter() { return adapter; }
    public int getCurrentItem() { return current; }
    public void addOnPageChangeListener(OnPageChangeListener l) { listeners.add(l); }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        if (populated) showCurrent();
        if (changed) for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
    }

    private void showCurrent() {
        if (shown != null && shownPosition == current) return;
        // Only the current page exists: the old one is destroyed before the new one is made,
        // whereas the library also keeps the neighbouring pages built.
        if (shown != null) adapter.destroyItem(this, shownPosition, shown);
        shown = adapter.instantiateItem(this, current);
        shownPosition = current;
        adapter.finishUpdate(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adapter != null && !populated) {
            populated = true;
            if (adapter.getCount() > 0) showCurrent();
        }
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int w = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
    }

    /** A horizontal drag past the touch slop is the pager's; let go beyond minSwipe, it moves one page. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        }
        float dx = Math.abs(e.getX() - downX);
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(e.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downX = e.getX();
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = e.getX() - downX;
            // The page changes at once on release, with no page dragging, scroll animation or
            // fling velocity as in the library.
            if (Math.abs(dx) >= minSwipe) setCurrentItem(current + (dx < 0 ? 1 : -1));
        }
        return true;
    }
}
