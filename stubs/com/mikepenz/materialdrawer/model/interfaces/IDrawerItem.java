// Stand-in for MaterialDrawer's drawer item interface (only what this app calls).
package com.mikepenz.materialdrawer.model.interfaces;

import android.content.Context;
import android.view.View;

public interface IDrawerItem {
    long getIdentifier();

    /** The row view that shows this item in the drawer. */
    View generateView(Context context);
}
