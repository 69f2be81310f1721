// Stand-in for RateBolt's RateView (only what this app uses): a rating bar.
package com.neurondigital.ratebolt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class RateView extends RatingBar {

    public RateView(Context context, AttributeSet attrs) { super(context, attrs); }
}
