// Stand-in for the getbase floating action button menu (only what this app uses): a plain
// vertical container.
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class d extends LinearLayout {

    public d(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
