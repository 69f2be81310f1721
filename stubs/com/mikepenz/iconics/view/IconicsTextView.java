// Stand-in for Android-Iconics' IconicsTextView (only what this app calls): "{faw-star}" style
// patterns in the text become the icon glyphs, drawn with the icon font.
package com.mikepenz.iconics.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IconicsTextView extends TextView {
    private static final Pattern ICON = Pattern.compile("\\{(faw|cmd)-([a-z0-9-]+)\\}");

    public IconicsTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.toString().indexOf('{') < 0) {
            super.setText(text, type);
            return;
        }
        Matcher m = ICON.matcher(text);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Typeface font = null;
        int last = 0;
        while (m.find()) {
            IIcon icon = find(m.group(1), m.group(1) + "_" + m.group(2).replace('-', '_'));
            if (icon == null) continue;
            if (font == null) font = IconicsDrawable.typeface(getContext());
            sb.append(text, last, m.start());
            sb.append(icon.getCharacter());
            sb.setSpan(new TypefaceSpan(font), sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = m.end();
        }
        sb.append(text, last, text.length());
        super.setText(sb, BufferType.SPANNABLE);
    }

    private static IIcon find(String set, String name) {
        try {
            return set.equals("faw") ? FontAwesome.Icon.valueOf(name) : CommunityMaterial.Icon.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
