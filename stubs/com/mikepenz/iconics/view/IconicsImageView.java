// Stand-in for Android-Iconics' IconicsImageView (only what this app calls).
package com.mikepenz.iconics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;

public class IconicsImageView extends ImageView {
    public IconicsImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setIcon(IconicsDrawable icon) { setImageDrawable(icon); }
}
