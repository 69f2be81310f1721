// Stand-in for the support library's DialogFragment (only what this app calls).
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
    /** Host activity (getActivity). */
    public FragmentActivity b() { return (FragmentActivity) getActivity(); }
    /** show */
    public void a(FragmentManager manager, String tag) { show(manager.fm, tag); }
}
