// Stand-in for the support library's FragmentManager (only what this app calls).
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) { this.fm = fm; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(fm.beginTransaction()); }

    /** The support Fragments the platform manager holds. */
    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        for (android.app.Fragment f : fm.getFragments()) if (f instanceof Fragment) list.add((Fragment) f);
        return list;
    }
}
