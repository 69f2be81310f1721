// Stand-in for the design library's TabLayout (only what this app calls).
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Tabs are TextViews in a horizontal strip; the selected one is drawn opaque. */
public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
        void onTabUnselected(Tab tab);
        void onTabReselected(Tab tab);
    }

    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager pager;

        public ViewPagerOnTabSelectedListener(ViewPager pager) { this.pager = pager; }

        @Override public void onTabSelected(Tab tab) { if (pager != null) pager.setCurrentItem(tab.getPosition()); }
        @Override public void onTabUnselected(Tab tab) { }
        @Override public void onTabReselected(Tab tab) { }
    }

    public static final class Tab {
        final TextView view;
        final int position;

        Tab(TextView view, int position) { this.view = view; this.position = position; }

        public int getPosition() { return position; }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;
    private boolean fixed;


    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 0 fill, 1 center. */
    public void setTabGravity(int gravity) { strip.setGravity(gravity == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.START); }

    /** 0 scrollable, 1 fixed (tabs share the width). */
    public void setTabMode(int mode) {
        fixed = mode == 1;
        setFillViewport(fixed);
        for (Tab t : tabs) t.view.setLayoutParams(new LinearLayout.LayoutParams(fixed ? 0 : -2, -1, fixed ? 1 : 0));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener l) { listeners.add(l); }

    /** One tab per page titled from the adapter; tabs and pages follow each other. */
    public void setupWithViewPager(ViewPager pager) {
        // Tabs and listeners are only appended, so a second call duplicates them; the library
        // removes the old tabs and its earlier pager listener first.
        listeners.add(new ViewPagerOnTabSelectedListener(pager));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < tabs.size() && tabs.get(position) != selected) select(tabs.get(position));
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView v = new TextView(getContext());
            v.setPadding(pad, 0, pad, 0);
            v.setGravity(Gravity.CENTER);
            v.setAllCaps(true);
            v.setAlpha(0.6f);
            v.setText(adapter.getPageTitle(i));
            final Tab tab = new Tab(v, i);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) { select(tab); }
            });
            tabs.add(tab);
            strip.addView(v, new LinearLayout.LayoutParams(fixed ? 0 : -2, -1, fixed ? 1 : 0));
        }
        if (!tabs.isEmpty()) select(tabs.get(Math.min(pager.getCurrentItem(), tabs.size() - 1)));
    }

    private void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        if (old != null) old.view.setAlpha(0.6f);
        tab.view.setAlpha(1f);
        // Each listener in turn gets the unselect and then the select, in the order added; the
        // library tells every listener of the unselect before any of the select, going from the
        // last added.
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (tab == old) l.onTabReselected(tab);
            else {
                if (old != null) l.onTabUnselected(old);
                l.onTabSelected(tab);
            }
        }
    }
}
