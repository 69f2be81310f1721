// Stand-in for the support library's FragmentTransaction (only what this app calls).
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) { this.t = t; }

    /** add */
    public FragmentTransaction a(int containerId, Fragment f) { t.add(containerId, f); return this; }
    /** replace */
    public FragmentTransaction b(int containerId, Fragment f) { t.replace(containerId, f); return this; }
    /** commit */
    public int a() { return t.commit(); }
}
