// Stand-in for MaterialDrawer's DrawerBuilder (only what this app calls).
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toolbar;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {
    private Activity activity;
    private Toolbar toolbar;
    private int rootId;
    private boolean toggle, closeOnClick;
    private final List<com.mikepenz.materialdrawer.model.g.c_2> items = new ArrayList<>();
    private b_2.a_2 listener;

    public c_2 a(Activity activity) { this.activity = activity; return this; }
    public c_2 a(Toolbar toolbar) { this.toolbar = toolbar; return this; }
    public c_2 c(int rootId) { this.rootId = rootId; return this; } // the ViewGroup the drawer goes into
    public c_2 a(boolean toggle) { this.toggle = toggle; return this; } // toolbar button opens it
    public c_2 b(boolean close) { closeOnClick = close; return this; } // close after an unconsumed tap
    public c_2 a(b_2.a_2 listener) { this.listener = listener; return this; }

    public c_2 a(com.mikepenz.materialdrawer.model.g.c_2... items) {
        Collections.addAll(this.items, items);
        return this;
    }

    /** Builds the drawer: a hidden panel over the content of the root view. */
    public b_2 a() {
        float dp = activity.getResources().getDisplayMetrics().density;
        ScrollView panel = new ScrollView(activity);
        panel.setBackgroundColor(Color.WHITE);
        panel.setElevation(16 * dp);
        panel.setVisibility(View.GONE);
        ViewGroup root = (ViewGroup) activity.findViewById(rootId);
        root.addView(panel, new ViewGroup.LayoutParams(Math.round(280 * dp), ViewGroup.LayoutParams.MATCH_PARENT));
        final b_2 drawer = new b_2(panel, listener, closeOnClick);
        drawer.a(items.toArray(new com.mikepenz.materialdrawer.model.g.c_2[0]));
        if (toolbar != null && toggle) {
            toolbar.setNavigationIcon(new IconicsDrawable(activity, new IIcon() {
                public char getCharacter() { return '\u2630'; }
            }).f(Color.WHITE));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer.panel.getVisibility() == View.VISIBLE) drawer.a();
                    else drawer.open();
                }
            });
        }
        return drawer;
    }
}
