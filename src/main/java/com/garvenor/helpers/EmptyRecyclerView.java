package com.garvenor.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * An extension of the RecyclerView that provides an emptyView for an Adapter if no items are contained in the list
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any insert, removal or full change re-checks whether the list is empty.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * Does nothing until both an empty view and an adapter exist. After that, exactly one of the
     * list or the empty view is visible.
     */
    void updateEmptyState() {

        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }

    }

    /**
     * Provides the Adapter to be used within the RecyclerView.  The Adapter should have a valid implementation
     * of the getItemCount method because this is used during the update process.
     *
     * @param adapter An implementation of the RecyclerView Adapter to control the normal workflow of the list
     */
    @Override
    public void setAdapter(Adapter adapter) {

        // The observer moves from the old adapter to the new one, so only the current adapter can
        // toggle visibility.
        final Adapter oldAdapter=getAdapter();
        if(oldAdapter!=null) oldAdapter.unregisterAdapterDataObserver(adapterObserver);

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        updateEmptyState();

    }
    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        final Adapter oldAdapter=getAdapter();
        if(oldAdapter!=null) oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        // The caller's flag is not passed on; existing views are always kept.
        super.swapAdapter(adapter, false);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        updateEmptyState();

    }
    /**
     * Sets the view to show if the adapter is empty
     */
    public void setEmptyView(View emptyView) {

        // Checked at once, so the empty view may be set before or after the adapter.
        this.emptyView = emptyView;
        updateEmptyState();

    }

}
