// Stand-in for Android-Iconics' IconicsDrawable (only what this app calls): draws one icon glyph
// with the icon font from assets.
package com.mikepenz.iconics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.typeface.IIcon;

public class IconicsDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private IIcon icon;
    private int size, padding;

    public IconicsDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setTypeface(typeface(context));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        sizeDp(24);
    }

    public IconicsDrawable(Context context, IIcon icon) {
        this(context);
        this.icon = icon;
    }

    public static Typeface typeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
    }

    public IconicsDrawable icon(IIcon icon) { this.icon = icon; invalidateSelf(); return this; }
    public IconicsDrawable color(int color) { paint.setColor(color); invalidateSelf(); return this; }
    public IconicsDrawable paddingDp(int dp) { padding = Math.round(dp * density); invalidateSelf(); return this; }

    public IconicsDrawable sizeDp(int dp) {
        size = Math.round(dp * density);
        setBounds(0, 0, size, size);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (icon == null) return;
        Rect b = getBounds();
        paint.setTextSize(Math.max(1, Math.min(b.width(), b.height()) - 2 * padding));
        float y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(String.valueOf(icon.getCharacter()), b.exactCenterX(), y, paint);
    }

    @Override public int getIntrinsicWidth() { return size; }
    @Override public int getIntrinsicHeight() { return size; }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
