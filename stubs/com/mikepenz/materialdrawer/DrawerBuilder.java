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
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawerBuilder {
    private Activity activity;
    private Toolbar toolbar;
    private int rootId;
    private boolean toggle, closeOnClick;
    private final List<IDrawerItem> items = new ArrayList<>();
    private Drawer.OnDrawerItemClickListener listener;

    public DrawerBuilder withActivity(Activity activity) { this.activity = activity; return this; }
    public DrawerBuilder withToolbar(Toolbar toolbar) { this.toolbar = toolbar; return this; }
    public DrawerBuilder withRootView(int rootId) { this.rootId = rootId; return this; } // the ViewGroup the drawer goes into
    public DrawerBuilder withActionBarDrawerToggle(boolean toggle) { this.toggle = toggle; return this; } // toolbar button opens it
    public DrawerBuilder withCloseOnClick(boolean close) { closeOnClick = close; return this; } // close after an unconsumed tap
    public DrawerBuilder withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener listener) { this.listener = listener; return this; }

    public DrawerBuilder addDrawerItems(IDrawerItem... items) {
        Collections.addAll(this.items, items);
        return this;
    }

    /** Builds the drawer: a hidden panel over the content of the root view. */
    public Drawer build() {
        float dp = activity.getResources().getDisplayMetrics().density;
        ScrollView panel = new ScrollView(activity);
        panel.setBackgroundColor(Color.WHITE);
        panel.setElevation(16 * dp);
        panel.setVisibility(View.GONE);
        ViewGroup root = (ViewGroup) activity.findViewById(rootId);
        root.addView(panel, new ViewGroup.LayoutParams(Math.round(280 * dp), ViewGroup.LayoutParams.MATCH_PARENT));
        final Drawer drawer = new Drawer(panel, listener, closeOnClick);
        drawer.addItems(items.toArray(new IDrawerItem[0]));
        if (toolbar != null && toggle) {
            toolbar.setNavigationIcon(new IconicsDrawable(activity, new IIcon() {
                public char getCharacter() { return '\u2630'; }
            }).color(Color.WHITE));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer.panel.getVisibility() == View.VISIBLE) drawer.closeDrawer();
                    else drawer.open();
                }
            });
        }
        return drawer;
    }
}
