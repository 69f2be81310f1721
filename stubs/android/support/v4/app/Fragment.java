// Stand-in for the support library's Fragment (only what this app calls).
package android.support.v4.app;

/**
 * The platform Fragment under the support library's name. Its getActivity() is the platform's final
 * one and returns an Activity, so callers that need the FragmentActivity cast it.
 */
public class Fragment extends android.app.Fragment {
}
