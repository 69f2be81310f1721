package com.garvenor.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    boolean square = false;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Width comes from the parent and height follows the drawable's proportions. For example, a
     * 400x300 drawable at width 200 gives 200*300/400 = 150. Multiplying before dividing keeps
     * integer precision. Without a drawable the height equals the width, as when square; a
     * drawable needs a nonzero intrinsic width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (!square && getDrawable() != null) {
            height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
        } else {
            height = width;
        }
        setMeasuredDimension(width, height);

    }

    /**
     * true makes the height equal the width.
     */
    public void setBox(boolean flag) {
        square = flag;
    }
}
