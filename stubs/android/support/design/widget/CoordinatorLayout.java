// Stand-in for the design library's CoordinatorLayout (only what this app calls).
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public abstract static class Behavior<V extends View> {
        public Behavior() { }
        public Behavior(Context context, AttributeSet attrs) { }

        /** layoutDependsOn */
        public boolean a(CoordinatorLayout parent, V child, View dependency) { return false; }

        /** onDependentViewChanged */
        public boolean b(CoordinatorLayout parent, V child, View dependency) { return false; }

        /** Called after the parent laid the child out. */
        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) { return false; }
    }

    /** Child params holding the behaviour named by app:layout_behavior. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            behavior = parseBehavior(c, attrs);
        }

        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
        public LayoutParams(FrameLayout.LayoutParams source) { super(source); }
    }

    /** Reads an app attribute (declared in the app's resources) into a TypedArray, or null when it is not declared. */
    static TypedArray appAttribute(Context c, AttributeSet attrs, String name) {
        int id = c.getResources().getIdentifier(name, "attr", c.getPackageName());
        return id == 0 || attrs == null ? null : c.obtainStyledAttributes(attrs, new int[]{id});
    }

    static Behavior parseBehavior(Context c, AttributeSet attrs) {
        TypedArray a = appAttribute(c, attrs, "layout_behavior");
        if (a == null) return null;
        String name = a.getString(0);
        a.recycle();
        if (name == null || name.isEmpty()) return null;
        if (name.startsWith(".")) name = c.getPackageName() + name;
        else if (name.indexOf('.') < 0) name = CoordinatorLayout.class.getPackage().getName() + "." + name;
        try {
            return (Behavior) Class.forName(name, true, c.getClassLoader())
                    .getConstructor(Context.class, AttributeSet.class).newInstance(c, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
        }
    }

    private final ViewTreeObserver.OnPreDrawListener preDraw = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            dispatchDependentViewsChanged();
            return true;
        }
    };

    public CoordinatorLayout(Context context) { super(context); }
    public CoordinatorLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams ? new LayoutParams((FrameLayout.LayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() { return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDraw);
        super.onDetachedFromWindow();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            Behavior behavior = ((LayoutParams) c.getLayoutParams()).behavior;
            if (behavior != null) behavior.onLayoutChild(this, c, getLayoutDirection());
        }
        dispatchDependentViewsChanged();
    }

    /** Tells each behaviour about the siblings its child depends on. */
    @SuppressWarnings("unchecked")
    void dispatchDependentViewsChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            Behavior behavior = ((LayoutParams) c.getLayoutParams()).behavior;
            if (behavior == null) continue;
            for (int j = 0; j < getChildCount(); j++) {
                View d = getChildAt(j);
                if (d != c && behavior.a(this, c, d)) behavior.b(this, c, d);
            }
        }
    }
}
