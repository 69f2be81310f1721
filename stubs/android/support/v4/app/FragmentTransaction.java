// Stand-in for the support library's FragmentTransaction (only what this app calls).
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) { this.t = t; }

    public FragmentTransaction add(int containerId, Fragment f) { t.add(containerId, f); return this; }
    public FragmentTransaction replace(int containerId, Fragment f) { t.replace(containerId, f); return this; }
    public int commit() { return t.commit(); }
}
