// Stand-in for the Mobile Ads SDK's banner AdView: a loaded banner is a plain grey
// "Advertisement" label; nothing comes from a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Advertisement");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(50 * getResources().getDisplayMetrics().density)));
    }

    /** Destroy. */
    public void a() { removeAllViews(); }

    /** Pause: a static label has nothing to pause. */
    public void b() { }

    /** Resume. */
    public void c() { }
}
