/*
 * Lists the user's favorite wallpapers in a three-column staggered grid with pull-to-refresh.
 * onCreateView only finds the views, and onActivityCreated then sets up the grid and starts the
 * first load; that order matters because the load uses the recycler and the refresh layout found
 * in onCreateView. Each load replaces the adapter, and tapping an item opens the wallpaper viewer
 * with every loaded id and a position adjusted by the adapter.
 */
package com.garvenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.garvenor.helpers.EmptyRecyclerView;

import java.util.List;

public class BookmarkFragment extends Fragment {
    Context context;
    RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        getActivity().setTitle(getString(recentwallpapers.statusdirect.R.string.favorites));
        recyclerView.setHasFixedSize(true);
        // Three columns laid out vertically; items of different heights are packed into staggered
        // rows.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();

            }
        });

        refresh();
    }

    List<Wallpaper> wallpapers;
    /**
     * A Wallpaper instance used only to call loadFavorites.
     */
    Wallpaper wallpaperStore = new Wallpaper();

    /**
     * Ids in list order; wallpapers must be non-null, which holds once a load has succeeded.
     */
    public int[] getWallpaperIds() {
        int[] ids = new int[wallpapers.size()];
        for (int i = 0; i < wallpapers.size(); i++) {
            Wallpaper post = wallpapers.get(i);
            ids[i] = post.id;
        }
        return ids;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void refresh() {
        // The spinner is turned on here and turned off in both callbacks, so it stops on success
        // and on error alike.
        refreshLayout.setRefreshing(true);
        wallpaperStore.loadFavorites((FragmentActivity) getActivity(), new Wallpaper.WallpaperListListener() {
            @Override
            public void onLoaded(List<Wallpaper> wallpapers, boolean hasMore) {
                refreshLayout.setRefreshing(false);

                // Each successful load replaces the list and the adapter instead of merging into
                // them.
                showWallpapers(wallpapers);
            }

            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void showWallpapers(List<Wallpaper> wallpapers) {
        this.wallpapers=wallpapers;
        adapter = new WallpaperAdapter(this.wallpapers, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent intent = new Intent(context, SingleWallpaperActivity.class);
                intent.putExtra(SingleWallpaperActivity.EXTRA_WALLPAPER_IDS, getWallpaperIds());
                // The click position is converted by getAdjustedPosition before it is sent, since
                // the viewer uses it as an index into the ids array.
                intent.putExtra(SingleWallpaperActivity.EXTRA_POSITION, WallpaperAdapter.getAdjustedPosition(position, context));
                startActivity(intent);
            }
        }, context);

        recyclerView.swapAdapter(adapter, false);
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
        // Removes every item in the menu given to this fragment, so the favorites screen shows no
        // options.
        menu.clear();
    }
    private EmptyRecyclerView recyclerView;

    RelativeLayout emptyView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(recentwallpapers.statusdirect.R.layout.recyclelist, container, false);

        refreshLayout= (SwipeRefreshLayout) view.findViewById(recentwallpapers.statusdirect.R.id.swipe_refresh_layout);

        recyclerView = (EmptyRecyclerView) view.findViewById(recentwallpapers.statusdirect.R.id.recyclerView);
        emptyView = (RelativeLayout) view.findViewById(recentwallpapers.statusdirect.R.id.empty_view);
        // EmptyRecyclerView is given the empty_view layout, which it can show in place of the list
        // when there are no favorites.
        recyclerView.setEmptyView(emptyView);

        return view;
    }
}
