// Stand-in for the design library's BottomSheetBehavior (only what this app calls).
package android.support.design.widget;

import android.view.View;
import android.view.ViewGroup;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1, STATE_SETTLING = 2, STATE_EXPANDED = 3, STATE_COLLAPSED = 4;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private int state = STATE_COLLAPSED;
    private V sheet;
    private BottomSheetCallback callback;

    /** The behaviour kept in the view's CoordinatorLayout params (made there at first). */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (!(p instanceof CoordinatorLayout.LayoutParams))
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) p;
        // A view whose params hold no BottomSheetBehavior gets a new one here, where the library
        // throws IllegalArgumentException instead.
        if (!(lp.behavior instanceof BottomSheetBehavior)) lp.behavior = new BottomSheetBehavior<V>();
        BottomSheetBehavior<V> b = (BottomSheetBehavior<V>) lp.behavior;
        b.sheet = view;
        return b;
    }

    public void setBottomSheetCallback(BottomSheetCallback c) { callback = c; }

    public int getState() { return state; }

    /** Moves the sheet and tells the callback. */
    public void setState(int newState) {
        // The state changes at once, with no settling step or animation, and onSlide gets only 0
        // or 1.
        if (newState == state) return;
        state = newState;
        place();
        if (callback != null) {
            callback.onStateChanged(sheet, state);
            callback.onSlide(sheet, state == STATE_EXPANDED ? 1f : 0f);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        sheet = child;
        place();
        return false;
    }

    private void place() {
        int peek = (int) (64 * sheet.getResources().getDisplayMetrics().density);
        sheet.setTranslationY(state == STATE_COLLAPSED ? Math.max(0, sheet.getHeight() - peek) : 0);
    }
}
