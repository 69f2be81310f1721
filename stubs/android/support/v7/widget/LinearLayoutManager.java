// Stand-in for the support library's LinearLayoutManager (only what this app calls).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    private final int orientation;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }

    /** reverseLayout is not supported (the app passes false). */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) { this.orientation = orientation; }

    private boolean vertical() { return orientation == VERTICAL; }

    @Override
    void measure(RecyclerView rv, int widthSpec, int heightSpec) {
        int along = 0, across = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (c.getVisibility() == View.GONE) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) c.getLayoutParams();
            int mw = lp.leftMargin + lp.rightMargin, mh = lp.topMargin + lp.bottomMargin;
            if (vertical()) {
                rv.measureItem(c, widthSpec, heightSpec, true);
                lp.x = lp.leftMargin;
                lp.y = along + lp.topMargin;
                along += c.getMeasuredHeight() + mh;
                across = Math.max(across, c.getMeasuredWidth() + mw);
            } else {
                rv.measureItem(c, widthSpec, heightSpec, false);
                lp.x = along + lp.leftMargin;
                lp.y = lp.topMargin;
                along += c.getMeasuredWidth() + mw;
                across = Math.max(across, c.getMeasuredHeight() + mh);
            }
        }
        rv.contentWidth = vertical() ? across : along;
        rv.contentHeight = vertical() ? along : across;
    }

    /** The last adapter position shown in the viewport, or -1. */
    public int findLastVisibleItemPosition() {
        if (recyclerView == null) return -1;
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--)
            if (isVisible(recyclerView.getChildAt(i))) return i;
        return -1;
    }
}
