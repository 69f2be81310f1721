/*
 * Shows a three-column staggered grid of wallpapers, filtered by category, colour, author, sort
 * order and a live search text, and pages through the results. All filters live in the
 * searchParams map: onActivityCreated fills it from the arguments, the search view's text listener
 * updates its search key, and every request sends the map. refreshWallpapers fetches the first 15
 * results and builds a fresh adapter through showWallpapers. The endless scroll listener calls
 * loadMore to append 5 more, starting at the current list size. Tapping a tile opens
 * SingleWallpaperActivity with all loaded ids, unless a MainActivity host's maybeShowInterstitial
 * returns true.
 */
package com.garvenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.garvenor.helpers.EmptyRecyclerView;
import com.garvenor.helpers.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends Fragment {

    RecyclerView.Adapter adapter;
    EndlessScrollListener endlessScrollListener;
    EmptyRecyclerView recyclerView;
    List<Wallpaper> wallpapers;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    /**
     * Query parameters sent with every fetch. The keys are category, sort, color, author_id and
     * search, and ids are stored as decimal strings.
     */
    Map<String, String> searchParams = new HashMap<>();
    int categoryId = 0;
    int colorId = 0;
    int authorId = 0;
    String colorName = null;
    /**
     * Refresh and load-more each fetch through their own Wallpaper instance, so the two kinds of
     * request run on separate objects.
     */
    Wallpaper refreshLoader = new Wallpaper();
    Wallpaper loadMoreLoader = new Wallpaper();
    /**
     * Set from each refresh result and passed into every load-more fetch. refreshWallpapers resets
     * it to false before requesting a new first page.
     */
    boolean hasMore = false;

    /**
     * Returns true unless the host is a MainActivity whose maybeShowInterstitial returns true.
     * Because of short-circuiting, that method runs only for a MainActivity host, and a detached
     * fragment (null activity) always allows the click.
     */
    private boolean isClickAllowed() {
        return getActivity() == null ||
            !(getActivity() instanceof MainActivity) ||
            !((MainActivity)getActivity()).maybeShowInterstitial();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131361866, container, false);
        recyclerView = (EmptyRecyclerView) view.findViewById(2131230922);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        RelativeLayout emptyView = (RelativeLayout) view.findViewById(2131230861);
        recyclerView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        recyclerView.setHasFixedSize(true);
        // Each non-zero filter id adds its key to searchParams; for example, Category_id 7 puts
        // category = "7". Category and author also start an asynchronous title lookup, while the
        // colour title uses the passed name directly.
        if (getArguments() != null) {
            categoryId = getArguments().getInt("Category_id", 0);
            if (categoryId != 0) {
                searchParams.put("category", categoryId + "");
                CategoryItem.loadCategoryName(context, categoryId, new CategoryItem.TitleCallback() {
                    @Override
                    public void onTitleLoaded(String title) {
                        setActivityTitle(title);
                    }
                });
            }
            // A missing sort argument removes any earlier sort key instead of leaving it in place.
            String sort = getArguments().getString("sort", null);
            if (sort != null) searchParams.put("sort", sort);
            else searchParams.remove("sort");
            colorId = getArguments().getInt("color_id", 0);
            colorName = getArguments().getString("color_name");
            if (colorId != 0) {
                searchParams.put("color", colorId + "");
                setActivityTitle(colorName);
            }
            authorId = getArguments().getInt("user_id", 0);
            if (authorId != 0) {
                searchParams.put("author_id", authorId + "");
                loadAuthorTitle(authorId);
            }
        }
        // These removals clear the keys of zero ids, including when there are no arguments at all,
        // so a filter put earlier is not sent again.
        if (categoryId == 0)
            searchParams.remove("category");
        if (authorId == 0)
            searchParams.remove("author_id");
        if (colorId == 0)
            searchParams.remove("color");
        // With no filter active, the title falls back to a fixed string resource.
        if (colorId == 0 && categoryId == 0 && authorId == 0) {
            setActivityTitle(getString(2131558439));
        }

        // The grid has three vertical columns. onLoadMore uses the current list size as the
        // offset, so with 15 items loaded the next request starts at 15. It relies on
        // showWallpapers having already set the list.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        endlessScrollListener = new EndlessScrollListener(layoutManager, 3) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                System.out.println("load more"+wallpapers.size());
                loadMore(wallpapers.size());
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {

            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWallpapers();
            }
        });

        // The search key starts empty, so the first fetch already includes it; the text listener
        // overwrites it later.
        searchParams.put("search", "");
        refreshWallpapers();
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The author's name arrives asynchronously with the profile and is set through
     * setActivityTitle, so it changes the title only when the host is a SearchActivity.
     */
    public void loadAuthorTitle(int authorId) {
        UserProfile.fetchProfile(getActivity(), authorId, new UserProfile.ProfileCallback() {
            @Override
            public void onProfileLoaded(UserProfile userProfile) {
                setActivityTitle(userProfile.name);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu would never be called.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the ids from the current list in order, so each index in the array matches a list
     * position.
     */
    public int[] getWallpaperIds() {
        int[] ids = new int[wallpapers.size()];
        for (int i = 0; i < wallpapers.size(); i++) {
            ids[i] = wallpapers.get(i).id;
        }
        return ids;
    }

    /**
     * Requests 5 items from offset oldCount, using the current filters and the stored hasMore
     * flag. Results are appended to the existing adapter, so that adapter must be the
     * WallpaperAdapter built by showWallpapers. An error only stops the refresh spinner.
     */
    public void loadMore(int oldCount) {
        loadMoreLoader.fetchWallpapersOrCache((FragmentActivity) getActivity(), oldCount, 5, searchParams, false, hasMore, new Wallpaper.WallpaperListListener() {
            @Override
            public void onLoaded(List<Wallpaper> newWallpapers, boolean hasMore) {
                Log.e("DOWNLOAD", "loadMore: " + newWallpapers.size());
                swipeRefreshLayout.setRefreshing(false);
                ((WallpaperAdapter)adapter).addWallpapers(newWallpapers);
                // Re-attaches the same adapter instance. Passing false keeps the existing views
                // instead of removing and recycling them.
                recyclerView.swapAdapter(adapter, false);
            }

            @Override
            public void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Shows the spinner and fetches 15 items from offset 0, then hides the spinner on success or
     * error. On success the list is replaced and hasMore is taken from the response; on error an
     * empty list replaces it. Runs at start, on swipe and on every search text change.
     */
    public void refreshWallpapers() {
        hasMore = false;
        swipeRefreshLayout.setRefreshing(true);
        refreshLoader.fetchWallpapersOrCache((FragmentActivity) getActivity(), 0, 15, searchParams, false, false, new Wallpaper.WallpaperListListener() {
            @Override
            public void onLoaded(List<Wallpaper> wallpapers, boolean hasMore) {
                Log.e("DOWNLOAD", "refresh: " + wallpapers.size());
                swipeRefreshLayout.setRefreshing(false);
                showWallpapers(wallpapers);
                SearchFragment.this.hasMore = hasMore;
            }

            @Override
            public void onError() {
                swipeRefreshLayout.setRefreshing(false);
                showWallpapers(new ArrayList<Wallpaper>());
            }
        });
        // The default title is reapplied only when no filter is active, because filtered titles
        // come from the asynchronous lookups or the colour name.
        if (colorId == 0 && categoryId == 0 && authorId == 0) {
            setActivityTitle(getString(2131558439));
        }
    }

    /**
     * Each call builds a new adapter over the given list and resets the endless listener, so
     * paging restarts for the new list.
     */
    public void showWallpapers(List<Wallpaper> wallpapers) {
        this.wallpapers = wallpapers;
        adapter = new WallpaperAdapter(this.wallpapers, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (isClickAllowed()) {
                    Intent intent = new Intent(context, SingleWallpaperActivity.class);
                    intent.putExtra(SingleWallpaperActivity.EXTRA_WALLPAPER_IDS, getWallpaperIds());
                    // The tapped position goes through WallpaperAdapter.getAdjustedPosition before
                    // it is passed on, while the id array covers the whole list.
                    intent.putExtra(SingleWallpaperActivity.EXTRA_POSITION, WallpaperAdapter.getAdjustedPosition(position, context));
                    startActivity(intent);
                }
            }
        }, context);
        recyclerView.swapAdapter(adapter, false);
        endlessScrollListener.resetState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so the search item is not duplicated
        // when the menu is rebuilt.
        menu.clear();
        inflater.inflate(2131427328, menu);
        MenuItem searchItem = menu.findItem(2131231064);
        com.mikepenz.iconics.IconicsDrawable searchIcon = new com.mikepenz.iconics.IconicsDrawable(context);
        searchIcon.icon(FontAwesome.Icon.faw_search);
        // The search icon is a Font Awesome glyph drawn at 18dp in a colour taken from resources.
        searchIcon.color(ContextCompat.getColor(context, 2131034547));
        searchIcon.sizeDp(18);
        searchItem.setIcon(searchIcon);
        // If the action view is not the support SearchView, the cast throws ClassCastException.
        // The exception is logged, and the icon stays without any search behaviour.
        try {
            SearchView searchView = (SearchView) menu.findItem(2131231064).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every text change, including deleting down to empty text, replaces the
                    // search key and refetches the first page. Submit returns false, leaving the
                    // view's default handling in place.
                    searchParams.put("search", newText);
                    refreshWallpapers();
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void setActivityTitle(String title) {
        // Titles apply only when the host is a SearchActivity; the instanceof test is also false
        // for a null activity.
        if (!(getActivity() instanceof SearchActivity)) return;
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


}
