/*
 * CoordinatorLayout behavior that makes a floating action button follow the vertical translation
 * of any NestedScrollView sibling. layoutDependsOn picks out the scroll view, and
 * onDependentViewChanged copies its translationY onto the button each time it changes.
 */
package com.garvenor.helpers;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;

public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {


    /**
     * CoordinatorLayout needs this two-argument constructor when the behavior is named in layout
     * XML; it is created by reflection.
     */
    @SuppressWarnings("UnusedDeclaration")
    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Any NestedScrollView under the same parent counts as a dependency, so more than one
        // could drive the button.
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {

        // For example, if the scroll view is shifted up by 120 px, the button's translationY also
        // becomes -120.
        float translationY= dependency.getTranslationY();

        child.setTranslationY(translationY);
        Log.v("translationY","translationY:"+translationY+"  parent.getHeight():"+parent.getHeight()+" child.getHeight(): "+child.getHeight()+" dependency.getHeight(): "+dependency.getHeight());

        // Returning true tells the parent that the child's position changed.
        return true;
    }
}
