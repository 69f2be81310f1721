package com.garvenor.helpers;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the list is scrolled to within a few items per column of its end.
 * Subclasses get every scroll through onScroll.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView.LayoutManager layoutManager;
    /** Items left below the last visible one before the next page is asked for. */
    private final int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /** True until the list has grown since the last request. */
    private boolean loading = true;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager, int columns) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = 5 * columns;
    }

    private int lastVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) last = Math.max(last, p);
            return last;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisible = lastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisible + visibleThreshold > totalItemCount) {
            loading = true;
            onLoadMore(++currentPage, totalItemCount, view);
        }
        onScroll(view, dx, dy);
    }

    public void onScroll(RecyclerView view, int dx, int dy) {
    }

    /** A new list was shown: page, previous total and loading start over. */
    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
