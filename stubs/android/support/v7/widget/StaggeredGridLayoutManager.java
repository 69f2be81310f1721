// Stand-in for the support library's StaggeredGridLayoutManager (only what this app calls).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/** Only the VERTICAL orientation (what the app uses) is laid out. */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;
    private final int spanCount;

    /**
     * The orientation argument is ignored and items always stack in vertical columns, unlike the
     * library class, which also lays out horizontally.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) { this.spanCount = spanCount; }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean fullSpan;
        int span;

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
        public void setFullSpan(boolean fullSpan) { this.fullSpan = fullSpan; }
    }

    @Override RecyclerView.LayoutParams defaultParams() { return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); }
    @Override RecyclerView.LayoutParams params(Context c, AttributeSet attrs) { return new LayoutParams(c, attrs); }
    @Override RecyclerView.LayoutParams params(ViewGroup.LayoutParams p) { return new LayoutParams(p); }
    @Override boolean accepts(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

    @Override
    void measure(RecyclerView rv, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec), columnWidth = width / spanCount;
        int[] bottoms = new int[spanCount];
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (c.getVisibility() == View.GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int top, left;
            if (lp.fullSpan) {
                lp.span = -1;
                left = 0;
                top = max(bottoms);
                rv.measureItem(c, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec, true);
            } else {
                lp.span = 0;
                for (int k = 1; k < spanCount; k++) if (bottoms[k] < bottoms[lp.span]) lp.span = k;
                left = lp.span * columnWidth;
                top = bottoms[lp.span];
                rv.measureItem(c, View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY), heightSpec, true);
            }
            lp.x = left + lp.leftMargin;
            lp.y = top + lp.topMargin;
            int bottom = lp.y + c.getMeasuredHeight() + lp.bottomMargin;
            if (lp.fullSpan) Arrays.fill(bottoms, bottom);
            else bottoms[lp.span] = bottom;
        }
        rv.contentWidth = width;
        rv.contentHeight = max(bottoms);
    }

    private static int max(int[] a) {
        int m = 0;
        for (int v : a) m = Math.max(m, v);
        return m;
    }

    /** Per column, the last adapter position shown in the viewport (full-span items count for every column), or -1. */
    public int[] findLastVisibleItemPositions(int[] into) {
        if (into == null) into = new int[spanCount];
        Arrays.fill(into, -1);
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            View c = recyclerView.getChildAt(i);
            if (!isVisible(c)) continue;
            int span = ((LayoutParams) c.getLayoutParams()).span;
            // An into array of any length is filled to its own length here, while the library
            // throws when it is shorter than the span count.
            for (int k = 0; k < into.length; k++) if (span < 0 || span == k) into[k] = i;
        }
        return into;
    }
}
