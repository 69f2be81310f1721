// Stand-in for the support library's Fragment (only what this app calls).
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

public class Fragment extends android.app.Fragment {
    /** Host activity (getActivity). */
    public FragmentActivity b() { return (FragmentActivity) getActivity(); }
    public Context i() { return getContext(); }
    public Bundle g() { return getArguments(); }
    public Resources t() { return getResources(); }
    public void m(Bundle args) { setArguments(args); }
    public void f(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    // Short hooks that subclasses override; the platform's lifecycle calls reach them.
    public void c(Bundle savedInstanceState) { }
    public void b(Bundle savedInstanceState) { }
    public void K() { }
    public void O() { }
    public void P() { }
    public boolean b(MenuItem item) { return false; }
    @Override public void onCreate(Bundle s) { super.onCreate(s); c(s); }
    @Override public void onActivityCreated(Bundle s) { super.onActivityCreated(s); b(s); }
    @Override public void onDestroy() { super.onDestroy(); K(); }
    @Override public void onPause() { super.onPause(); O(); }
    @Override public void onResume() { super.onResume(); P(); }
    @Override public boolean onOptionsItemSelected(MenuItem item) { return b(item); }
}
