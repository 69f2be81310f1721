// Stand-in for MaterialDrawer's Drawer (only what this app calls): a side panel listing the items.
package com.mikepenz.materialdrawer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class Drawer {
    public interface OnDrawerItemClickListener {
        boolean onItemClick(View view, int position, IDrawerItem drawerItem);
    }

    final ScrollView panel;
    private final LinearLayout list;
    private final OnDrawerItemClickListener listener;
    private final boolean closeOnClick;

    Drawer(ScrollView panel, OnDrawerItemClickListener listener, boolean closeOnClick) {
        this.panel = panel;
        this.listener = listener;
        this.closeOnClick = closeOnClick;
        list = new LinearLayout(panel.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        panel.addView(list);
    }

    public void removeAllItems() { list.removeAllViews(); }
    public void closeDrawer() { panel.setVisibility(View.GONE); }

    void open() {
        panel.setVisibility(View.VISIBLE);
        panel.bringToFront();
    }

    /** Adds the items as rows; a tap on a row goes to the listener. */
    public void addItems(IDrawerItem... items) {
        for (final IDrawerItem item : items) {
            final int position = list.getChildCount();
            View row = item.generateView(panel.getContext());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(listener != null && listener.onItemClick(v, position, item)) && closeOnClick) closeDrawer();
                }
            });
            list.addView(row);
        }
    }
}
