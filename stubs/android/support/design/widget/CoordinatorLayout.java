// Stand-in for the design library's CoordinatorLayout (only what this app calls).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public abstract static class Behavior<V extends View> {
        public Behavior() { }

        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) { return false; }

        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) { return false; }

        /** Called after the parent laid the child out. */
        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) { return false; }
    }

    /** Child params holding the child's behaviour. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) { return new LayoutParams(p); }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            Behavior behavior = ((LayoutParams) c.getLayoutParams()).behavior;
            // The FrameLayout lays out every child first and the result is ignored, while the
            // library lays the child out itself when this returns true.
            if (behavior != null) behavior.onLayoutChild(this, c, getLayoutDirection());
        }
    }
}
