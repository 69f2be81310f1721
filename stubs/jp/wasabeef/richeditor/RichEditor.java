// Stand-in for the RichEditor library (only what this app calls): an EditText whose commands
// style the selection with spans, with undo/redo over text snapshots and HTML output.
package jp.wasabeef.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class RichEditor extends EditText {
    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private final List<CharSequence> history = new ArrayList<>();
    private int current;
    private boolean quiet;
    private OnTextChangeListener listener;

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.START);
        history.add(new SpannableStringBuilder(getText()));
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { changed(); }
        });
    }

    /** Records a snapshot (dropping the redo steps) and reports the HTML. */
    private void changed() {
        if (quiet) return;
        history.subList(current + 1, history.size()).clear();
        history.add(new SpannableStringBuilder(getText()));
        current = history.size() - 1;
        if (listener != null) listener.onTextChange(getHtml());
    }

    private void restore(int index) {
        if (index < 0 || index >= history.size()) return;
        current = index;
        quiet = true;
        setText(new SpannableStringBuilder(history.get(index)));
        setSelection(length());
        quiet = false;
        if (listener != null) listener.onTextChange(getHtml());
    }

    private int selStart() { return Math.max(0, Math.min(getSelectionStart(), getSelectionEnd())); }

    private int selEnd() { return Math.max(0, Math.max(getSelectionStart(), getSelectionEnd())); }

    private int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }

    /** Styles the selection (an empty selection styles what is typed there next). */
    private void style(Object span) {
        int s = selStart(), e = selEnd();
        getText().setSpan(span, s, e, s == e ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        changed();
    }

    /** The whole lines the selection touches. */
    private int[] paragraph() {
        Editable t = getText();
        int end = TextUtils.indexOf(t, '\n', selEnd());
        return new int[]{TextUtils.lastIndexOf(t, '\n', selStart() - 1) + 1, end < 0 ? t.length() : end + 1};
    }

    private void block(Object span) {
        int[] p = paragraph();
        getText().setSpan(span, p[0], p[1], Spanned.SPAN_PARAGRAPH);
        changed();
    }

    private void align(Layout.Alignment alignment) {
        int[] p = paragraph();
        for (AlignmentSpan old : getText().getSpans(p[0], p[1], AlignmentSpan.class)) getText().removeSpan(old);
        block(new AlignmentSpan.Standard(alignment));
    }

    private void insert(String text, Object span) {
        SpannableString piece = new SpannableString(text);
        if (span != null) piece.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getText().replace(selStart(), selEnd(), piece);
    }

    public void r() { restore(current - 1); } // undo
    public void c() { restore(current + 1); } // redo
    public void h() { style(new StyleSpan(Typeface.BOLD)); }
    public void k() { style(new StyleSpan(Typeface.ITALIC)); }
    public void o() { style(new SubscriptSpan()); }
    public void p() { style(new SuperscriptSpan()); }
    public void n() { style(new StrikethroughSpan()); }
    public void q() { style(new UnderlineSpan()); }
    public void j() { block(new LeadingMarginSpan.Standard(dp(24))); } // indent
    public void e() { align(Layout.Alignment.ALIGN_NORMAL); }
    public void d() { align(Layout.Alignment.ALIGN_CENTER); }
    public void f() { align(Layout.Alignment.ALIGN_OPPOSITE); }
    public void g() { block(new QuoteSpan()); }
    public void i() { block(new BulletSpan(dp(8))); }
    public void b(String title, String url) { insert(TextUtils.isEmpty(title) ? url : title, new URLSpan(url)); } // link
    public void b() { insert("\u2610 ", null); } // checkbox

    /** A transparent colour takes the background colour off the selection. */
    public void setTextBackgroundColor(int color) {
        if (Color.alpha(color) != 0) {
            style(new BackgroundColorSpan(color));
            return;
        }
        for (BackgroundColorSpan old : getText().getSpans(selStart(), selEnd(), BackgroundColorSpan.class)) getText().removeSpan(old);
        changed();
    }

    /** Outdent. */
    public void m() {
        int[] p = paragraph();
        LeadingMarginSpan.Standard[] margins = getText().getSpans(p[0], p[1], LeadingMarginSpan.Standard.class);
        if (margins.length == 0) return;
        getText().removeSpan(margins[margins.length - 1]);
        changed();
    }

    /** Numbers: "1. ", "2. " … before each selected line. */
    public void l() {
        int[] p = paragraph();
        Editable t = getText();
        List<Integer> starts = new ArrayList<>();
        starts.add(p[0]);
        for (int i = p[0]; i < p[1] - 1; i++) if (t.charAt(i) == '\n') starts.add(i + 1);
        quiet = true;
        for (int k = starts.size() - 1; k >= 0; k--) t.insert(starts.get(k), (k + 1) + ". ");
        quiet = false;
        changed();
    }

    /** Inserts the image at url (a grey box until it has loaded). */
    public void a(final String url, String alt) {
        ColorDrawable box = new ColorDrawable(Color.LTGRAY);
        box.setBounds(0, 0, dp(48), dp(48));
        final ImageSpan placeholder = new ImageSpan(box, url);
        insert("\uFFFC", placeholder);
        Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                Editable t = getText();
                int s = t.getSpanStart(placeholder), e = t.getSpanEnd(placeholder);
                if (s < 0) return;
                t.removeSpan(placeholder);
                BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);
                int w = Math.min(bitmap.getWidth(), Math.max(dp(48), getWidth() - getPaddingLeft() - getPaddingRight()));
                image.setBounds(0, 0, w, bitmap.getHeight() * w / Math.max(1, bitmap.getWidth()));
                t.setSpan(new ImageSpan(image, url), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public String getHtml() { return Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL); }
    public void setPlaceholder(String placeholder) { setHint(placeholder); }
    public void setEditorHeight(int height) { setMinHeight(dp(height)); }
    public void setEditorFontColor(int color) { setTextColor(color); }
    public void setOnTextChangeListener(OnTextChangeListener listener) { this.listener = listener; }
}
