// Stand-in for the support library's FragmentStatePagerAdapter (only what this app calls).
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/** Each shown page is a fresh getItem fragment put into the pager through the platform manager. */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private android.app.FragmentTransaction pending;

    public FragmentStatePagerAdapter(FragmentManager fm) { manager = fm; }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = getItem(position);
        transaction().add(container.getId(), f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (pending != null) {
            pending.commitNowAllowingStateLoss();
            pending = null;
        }
    }

    private android.app.FragmentTransaction transaction() {
        if (pending == null) pending = manager.fm.beginTransaction();
        return pending;
    }
}
