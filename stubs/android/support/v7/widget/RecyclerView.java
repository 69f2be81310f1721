// Stand-in for the support library's RecyclerView (only what this app calls).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public void onAttachedToRecyclerView(RecyclerView recyclerView) { }
        public void registerAdapterDataObserver(AdapterDataObserver o) { if (!observers.contains(o)) observers.add(o); }
        public void unregisterAdapterDataObserver(AdapterDataObserver o) { observers.remove(o); }
        public final void notifyDataSetChanged() { for (AdapterDataObserver o : observers) o.onChanged(); }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType, position = -1;

        public ViewHolder(View itemView) { this.itemView = itemView; }
        public final int getItemViewType() { return viewType; }
        public final int getAdapterPosition() { return position; }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() { }
        public void onItemRangeInserted(int positionStart, int itemCount) { }
        public void onItemRangeRemoved(int positionStart, int itemCount) { }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
    }

    /** Item layout params; x and y are the item's place in the content, set by the manager. */
    public static class LayoutParams extends MarginLayoutParams {
        int x, y;

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public int getItemCount() {
            Adapter a = recyclerView == null ? null : recyclerView.adapter;
            return a == null ? 0 : a.getItemCount();
        }

        LayoutParams defaultParams() { return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }
        LayoutParams params(Context c, AttributeSet attrs) { return new LayoutParams(c, attrs); }
        LayoutParams params(ViewGroup.LayoutParams p) { return new LayoutParams(p); }
        boolean accepts(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

        /** Measures the items for the parent's specs (padding removed), sets their places and the content size. */
        abstract void measure(RecyclerView rv, int widthSpec, int heightSpec);

        /** Whether the child shows inside the scrolled viewport. */
        boolean isVisible(View c) {
            RecyclerView rv = recyclerView;
            return rv != null && c.getVisibility() != GONE && c.getBottom() > rv.getScrollY() && c.getTop() < rv.getScrollY() + rv.getHeight()
                    && c.getRight() > rv.getScrollX() && c.getLeft() < rv.getScrollX() + rv.getWidth();
        }
    }

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override public void onChanged() { rebuild(); }
    };
    private Adapter adapter;
    private LayoutManager layout;
    int contentWidth, contentHeight;

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setHasFixedSize(boolean hasFixedSize) { }

    public void setLayoutManager(LayoutManager lm) {
        layout = lm;
        if (lm != null) lm.recyclerView = this;
        rebuild();
    }

    public Adapter getAdapter() { return adapter; }

    public void setAdapter(Adapter a) {
        if (adapter != null) adapter.unregisterAdapterDataObserver(observer);
        Adapter old = adapter;
        adapter = a;
        if (a != null) {
            a.registerAdapterDataObserver(observer);
            if (a != old) a.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    /** Same as setAdapter; also with the same adapter again, which shows its new items. */
    public void swapAdapter(Adapter a, boolean removeAndRecycleExistingViews) { setAdapter(a); }
    public void addOnScrollListener(OnScrollListener l) { scrollListeners.add(l); }

    /** One freshly created and bound holder per position, children in position order. */
    private void rebuild() {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0, n = adapter.getItemCount(); i < n; i++) {
                int type = adapter.getItemViewType(i);
                ViewHolder vh = adapter.onCreateViewHolder(this, type);
                vh.viewType = type;
                vh.position = i;
                ViewGroup.LayoutParams p = vh.itemView.getLayoutParams();
                vh.itemView.setLayoutParams(p == null ? generateDefaultLayoutParams() : checkLayoutParams(p) ? p : generateLayoutParams(p));
                adapter.onBindViewHolder(vh, i);
                addView(vh.itemView);
            }
        }
        requestLayout();
        invalidate();
    }

    /** Item params come from the manager (a vertical linear one until one is set). */
    private LayoutManager lm() { return layout != null ? layout : NO_LAYOUT; }

    private static final LayoutManager NO_LAYOUT = new LinearLayoutManager(null);

    @Override protected LayoutParams generateDefaultLayoutParams() { return lm().defaultParams(); }
    @Override public LayoutParams generateLayoutParams(AttributeSet attrs) { return lm().params(getContext(), attrs); }
    @Override protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) { return lm().params(p); }
    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return lm().accepts(p); }

    /** Measures an item in the space the specs give (margins are taken off here); along the scroll axis it may grow freely. */
    void measureItem(View c, int widthSpec, int heightSpec, boolean vertical) {
        LayoutParams lp = (LayoutParams) c.getLayoutParams();
        int mw = lp.leftMargin + lp.rightMargin, mh = lp.topMargin + lp.bottomMargin;
        c.measure(vertical ? getChildMeasureSpec(widthSpec, mw, lp.width) : alongSpec(widthSpec, mw, lp.width),
                vertical ? alongSpec(heightSpec, mh, lp.height) : getChildMeasureSpec(heightSpec, mh, lp.height));
    }

    private static int alongSpec(int spec, int margins, int size) {
        if (size >= 0) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        if (size == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(spec) != MeasureSpec.UNSPECIFIED)
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(spec) - margins), MeasureSpec.getMode(spec));
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        contentWidth = contentHeight = 0;
        if (layout != null) layout.measure(this, inner(widthSpec, padW), inner(heightSpec, padH));
        setMeasuredDimension(resolveSize(contentWidth + padW, widthSpec), resolveSize(contentHeight + padH, heightSpec));
    }

    private static int inner(int spec, int padding) {
        return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(spec) - padding), MeasureSpec.getMode(spec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int x = getPaddingLeft() + lp.x, y = getPaddingTop() + lp.y;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
        }
        // A shorter content pulls the scroll back inside it.
        super.scrollTo(Math.min(getScrollX(), maxScrollX()), Math.min(getScrollY(), maxScrollY()));
    }

    private int maxScrollX() { return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth()); }
    private int maxScrollY() { return Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight()); }

    /** Moves the content (clamped to it) and tells every scroll listener. */
    @Override
    public void scrollTo(int x, int y) {
        x = Math.max(0, Math.min(x, maxScrollX()));
        y = Math.max(0, Math.min(y, maxScrollY()));
        int dx = x - getScrollX(), dy = y - getScrollY();
        if (dx == 0 && dy == 0) return;
        super.scrollTo(x, y);
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, dx, dy);
    }

    @Override
    public boolean canScrollVertically(int direction) { return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScrollY(); }
}
