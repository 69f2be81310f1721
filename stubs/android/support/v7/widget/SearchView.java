// Stand-in for the support library's SearchView (only what this app calls).
package android.support.v7.widget;

import android.content.Context;

/**
 * Extends the platform SearchView; the library's class extends LinearLayoutCompat instead.
 */
public class SearchView extends android.widget.SearchView {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public SearchView(Context context) { super(context); }

    public void setOnQueryTextListener(final OnQueryTextListener l) {
        super.setOnQueryTextListener(l == null ? null : new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { return l.onQueryTextSubmit(query); }

            @Override
            public boolean onQueryTextChange(String newText) { return l.onQueryTextChange(newText); }
        });
    }
}
