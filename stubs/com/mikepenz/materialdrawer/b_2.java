// Stand-in for MaterialDrawer's Drawer (only what this app calls): a side panel listing the items.
package com.mikepenz.materialdrawer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mikepenz.materialdrawer.model.g.c_2;

public class b_2 {
    public interface a_2 {
        boolean a(View view, int position, c_2 drawerItem);
    }

    final ScrollView panel;
    private final LinearLayout list;
    private final a_2 listener;
    private final boolean closeOnClick;

    b_2(ScrollView panel, a_2 listener, boolean closeOnClick) {
        this.panel = panel;
        this.listener = listener;
        this.closeOnClick = closeOnClick;
        list = new LinearLayout(panel.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        panel.addView(list);
    }

    public void b() { list.removeAllViews(); } // remove all items
    public void a() { panel.setVisibility(View.GONE); } // close

    void open() {
        panel.setVisibility(View.VISIBLE);
        panel.bringToFront();
    }

    /** Adds the items as rows; a tap on a row goes to the listener. */
    public void a(c_2... items) {
        for (final c_2 item : items) {
            final int position = list.getChildCount();
            View row = item.generateView(panel.getContext());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(listener != null && listener.a(v, position, item)) && closeOnClick) a();
                }
            });
            list.addView(row);
        }
    }
}
