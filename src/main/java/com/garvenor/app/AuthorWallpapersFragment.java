/*
 * Shows the logged-in user's own wallpapers in a three-column staggered grid, with
 * pull-to-refresh, endless scrolling and a button to add more. onCreateView only looks up views.
 * onActivityCreated either shows a login prompt and stops, or fills requestParams, wires the
 * listeners and then loads the name and the first page. refreshWallpapers fetches 8 items from
 * offset 0, and showWallpapers builds a new adapter over that list; loadMore appends pages of 5
 * into the same adapter, starting at offset wallpapers.size(). The wallpapers list and adapter are
 * shared by these paths, so loadMore, getWallpaperIds and the item handlers need showWallpapers to
 * have run first.
 */
package com.garvenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvenor.helpers.EmptyRecyclerView;
import com.garvenor.helpers.EndlessScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorWallpapersFragment extends Fragment {
    /**
     * Query parameters sent with every fetch. onActivityCreated fills in author_id and search
     * before the first request goes out.
     */
    Map<String, String> requestParams = new HashMap<>();
    EmptyRecyclerView wallpaperList;
    TextView nameView,authorLink;
    FloatingActionButton addButton;
    /**
     * One loader instance serves both the first-page fetch and the follow-up page fetches.
     */
    Wallpaper wallpaperLoader = new Wallpaper();
    RecyclerView.Adapter wallpaperAdapter;
    SwipeRefreshLayout refreshLayout;
    EndlessScrollListener scrollListener;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Set only by showWallpapers. Item clicks, long presses and getWallpaperIds index into it, and
     * its size is the offset loadMore uses.
     */
    List<Wallpaper> wallpapers;
    RelativeLayout contentLayout, loginPrompt;
    Context context;
    int authorId;
    Button loginButton;

    public AuthorWallpapersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_author_wallpapers, container, false);
        nameView = (TextView) view.findViewById(R.id.name);
        authorLink=(TextView) view.findViewById(R.id.authorLink);
        loginButton = (Button) view.findViewById(R.id.loginButton);
        loginPrompt = (RelativeLayout) view.findViewById(R.id.loginPrompt);
        contentLayout = (RelativeLayout) view.findViewById(R.id.main_content);
        addButton = (FloatingActionButton) view.findViewById(R.id.addWallpaper);
        wallpaperList = (EmptyRecyclerView) view.findViewById(R.id.wallpaper_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_refresh);
        RelativeLayout emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        // EmptyRecyclerView's adapter observer hides the list and shows emptyLayout whenever the
        // adapter reports zero items.
        wallpaperList.setEmptyView(emptyLayout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached here because the adapter, the intents and getAdjustedPosition use
        // it later.
        context = getActivity();
        wallpaperList.setHasFixedSize(true);
        // Turns off nested scrolling, so scrolling the list is not passed on to a nested-scrolling
        // parent.
        wallpaperList.setNestedScrollingEnabled(false);
        // Logged-out users get only the prompt. The early return leaves layoutManager,
        // scrollListener and the adapter null, so none of the loading methods may run in that
        // state.
        if (!UserProfile.isLoggedIn(context)) {
            loginPrompt.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfile.openLogin(getContext());
                }
            });
            return;
        }
        authorId = UserProfile.getUserId(getContext());
        // The numeric id is sent as a string; for example, id 42 becomes "42".
        requestParams.put("author_id", authorId + "");
        // Three columns, filled from top to bottom.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        wallpaperList.setLayoutManager(layoutManager);
        scrollListener = new EndlessScrollListener(layoutManager, 3) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView wallpaper_list) {
                // page and totalItemsCount are ignored, and the list size is the offset. After a
                // first page of 8, the next request skips 8 and asks for 5; the one after that
                // skips 13.
                System.out.println("load more" + wallpapers.size());
                loadMore(wallpapers.size());
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {

            }
        };

        wallpaperList.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads both the first page and the author name.
                refreshWallpapers();
                loadAuthorName();
            }
        });
        // This is set before the fetches at the end of this method, so the first request already
        // carries both parameters.
        requestParams.put("search", "");
        authorLink.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Darkens the text while it is pressed and restores the app color on release or
                // cancel.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ((TextView) view).setTextColor(0xFF212121);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.appColor));
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.appColor));
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });
        authorLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),ProfileActivity.class);
                startActivity(intent);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,AddWallpaperActivity.class);
                startActivity(intent);
            }
        });

        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // These loads run last because showWallpapers calls scrollListener.resetState, and the
        // fetch needs requestParams to be filled in.
        loadAuthorName();
        refreshWallpapers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu below would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Appends up to 5 wallpapers starting at offset skip. The cast needs the adapter built by
     * showWallpapers. Swapping in the same adapter makes EmptyRecyclerView re-register its
     * observer and recheck the empty state. On error only the spinner stops.
     */
    public void loadMore(int skip) {
        wallpaperLoader.fetchWallpapers((FragmentActivity) getActivity(), skip, 5, requestParams, false, new Wallpaper.WallpaperListListener() {
            @Override
            public void onLoaded(List<Wallpaper> theWallpapers, boolean wasFetched) {
                refreshLayout.setRefreshing(false);
                ((WallpaperAdapter) wallpaperAdapter).addWallpapers(theWallpapers);
                wallpaperList.swapAdapter(wallpaperAdapter, false);
            }

            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Copies the ids in list order for the detail screen; for example, wallpapers with ids 7, 3
     * and 9 give [7, 3, 9]. It needs wallpapers to be non-null.
     */
    public int[] getWallpaperIds() {
        int[] ids = new int[wallpapers.size()];
        for (int i = 0; i < wallpapers.size(); i++) {
            ids[i] = wallpapers.get(i).id;
        }
        return ids;
    }

    /**
     * The spinner is turned on before the request, and both callbacks turn it off, so it stops on
     * success and on failure.
     */
    public void refreshWallpapers() {
        refreshLayout.setRefreshing(true);
        // The first page is requested from offset 0 with a size of 8.
        wallpaperLoader.fetchWallpapers((FragmentActivity) getActivity(), 0, 8, requestParams, false, new Wallpaper.WallpaperListListener() {
            @Override
            public void onLoaded(List<Wallpaper> theWallpapers, boolean wasFetched) {
                refreshLayout.setRefreshing(false);
                showWallpapers(theWallpapers);
            }

            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The name is set only when the profile loads; no error callback is given here.
     */
    public void loadAuthorName() {
        UserProfile.loadProfile(getActivity(), new UserProfile.ProfileCallback() {
            @Override
            public void onProfileLoaded(UserProfile theProfile) {
                nameView.setText(theProfile.name);
            }
        });
    }

    /**
     * Replaces the list and builds a fresh adapter over it, with click and long-press handlers
     * that read from wallpapers.
     */
    public void showWallpapers(List<Wallpaper> theWallpapers) {
        wallpapers = theWallpapers;
        wallpaperAdapter = new WallpaperAdapter(wallpapers, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
                Intent intent = new Intent(context, SingleWallpaperActivity.class);
                intent.putExtra(SingleWallpaperActivity.EXTRA_WALLPAPER_IDS, getWallpaperIds());
                // The adapter position goes through WallpaperAdapter.getAdjustedPosition, the same
                // conversion the long press uses to index wallpapers.
                intent.putExtra(SingleWallpaperActivity.EXTRA_POSITION, WallpaperAdapter.getAdjustedPosition(position, context));
                startActivity(intent);
            }
        }, new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // When getContext() returns null no dialog is built, and the long press is left unconsumed.
                if (getContext() == null) {
                    // Returning false lets the long press fall through unhandled.
                    return false;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.d(wallpapers.get(WallpaperAdapter.getAdjustedPosition(position, context)).name);
                builder.a(new String[]{getString(R.string.share) });
                builder.a(new int[]{1 });
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The dialog has one item, so only index 0 is handled, and it shares the
                        // wallpaper that was pressed.
                        switch (which) {
                            case 0: {
                                wallpapers.get(WallpaperAdapter.getAdjustedPosition(position, context)).shareWallpaper(getActivity());
                                break;
                            }
                        }
                    }
                });
                builder.c();
                // Returning true marks the long press as consumed.
                return true;
            }
        }, context);
        // EmptyRecyclerView's swapAdapter override moves its observer to the new adapter and
        // updates the empty view.
        wallpaperList.swapAdapter(wallpaperAdapter, false);
        // Clears the endless-scroll state, so paging starts again after a refresh.
        scrollListener.resetState();

    }
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);
        // Removes every item already in the menu, so no options are shown while this fragment is
        // active.
        menu.clear();

    }

}
