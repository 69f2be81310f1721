// Stand-in for the support library's DialogFragment (only what this app calls).
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) { show(manager.fm, tag); }
}
