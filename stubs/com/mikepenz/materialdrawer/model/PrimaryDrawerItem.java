// Stand-in for MaterialDrawer's primary drawer item (only what this app calls): an icon and a name.
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class PrimaryDrawerItem implements IDrawerItem {
    private long identifier = -1;
    private int nameRes;
    private String name;
    private IIcon icon;

    public PrimaryDrawerItem withIdentifier(long identifier) { this.identifier = identifier; return this; }
    public PrimaryDrawerItem withName(int nameRes) { this.nameRes = nameRes; return this; }
    public PrimaryDrawerItem withName(String name) { this.name = name; return this; }
    public PrimaryDrawerItem withIcon(IIcon icon) { this.icon = icon; return this; }

    @Override
    public long getIdentifier() { return identifier; }

    @Override
    public View generateView(Context context) {
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        TextView row = new TextView(context);
        row.setText(name != null ? name : nameRes != 0 ? context.getString(nameRes) : "");
        row.setTextSize(16);
        row.setTextColor(Color.DKGRAY);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(48 * dp);
        row.setPadding(16 * dp, 0, 16 * dp, 0);
        if (icon != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(new IconicsDrawable(context, icon).color(Color.GRAY), null, null, null);
            row.setCompoundDrawablePadding(32 * dp);
        }
        return row;
    }
}
