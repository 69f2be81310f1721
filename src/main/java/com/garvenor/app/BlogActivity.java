/*
 * Shows a paged list of blog posts with pull-to-refresh, endless scrolling and a search box.
 * refresh fetches page 0 with 10 posts and replaces the adapter through showPosts, while the
 * scroll listener's loadPage appends 5-post pages to that same adapter. Both pass requestParams,
 * whose search entry the search view rewrites on every keystroke, together with a flag taken from
 * the intent's mode extra. Tapping a post opens the article screen with the ids from posts and the
 * tapped position.
 */
package com.garvenor.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.garvenor.helpers.EmptyRecyclerView;
import com.garvenor.helpers.EndlessScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlogActivity extends AppCompatActivity {
    /**
     * Intent extra that selects the mode; DEFAULT_MODE is 0 and MODE_FEED is 1, and only MODE_FEED
     * turns on the flag passed to fetchPosts.
     */
    public static String MODE_KEY="mode_key";

    public static int DEFAULT_MODE=0;
    public static int MODE_FEED=1;
    List<BlogPost> posts;
    RecyclerView.Adapter adapter;
    private EmptyRecyclerView recyclerView;
    AppCompatActivity activity;
    private RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    EndlessScrollListener scrollListener;

    /**
     * Shared by refresh and loadPage, so pages loaded by scrolling use the same search text as the
     * first page; onCreate seeds the search key with an empty string.
     */
    Map<String, String> requestParams = new HashMap<>();
    int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mode starts at DEFAULT_MODE before the intent is read, so an intent without the extra
        // keeps that value.
        mode=DEFAULT_MODE;

        super.onCreate(savedInstanceState);

        setContentView(recentwallpapers.statusdirect.R.layout.activity_blog);
        this.activity = this;
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Toolbar toolbar = (Toolbar) findViewById(recentwallpapers.statusdirect.R.id.toolbar);
        setSupportActionBar(toolbar);
        // get a reference to the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (EmptyRecyclerView) findViewById(recentwallpapers.statusdirect.R.id.recyclerView);
         refreshLayout= (SwipeRefreshLayout) findViewById(recentwallpapers.statusdirect.R.id.swipe_refresh_layout);

        RelativeLayout emptyView = (RelativeLayout) findViewById(recentwallpapers.statusdirect.R.id.empty_view);
        recyclerView.setEmptyView(emptyView);

        setTitle(getString(recentwallpapers.statusdirect.R.string.blog));


        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);


        // Built with 1 as its second argument; the page number the listener computes is passed
        // straight to loadPage.
        scrollListener=new EndlessScrollListener(layoutManager, 1) {
            @Override
            public void onLoadMore(int totalItemsCount, final int page, RecyclerView view) {
                System.out.println("load more"+page);
                loadPage(page);
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
            }
        };

        recyclerView.addOnScrollListener(scrollListener);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        if (getIntent() != null) {
            if (getIntent().hasExtra(MODE_KEY)) {
                mode = getIntent().getIntExtra(MODE_KEY, DEFAULT_MODE);
            }
        }
        requestParams.put("search", "");

        // The first fetch runs after the mode is read, so it already uses the right flag, and
        // after scrollListener exists, because showPosts calls resetState on it.
        refresh();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }
    /**
     * Appends a page of 5 posts to the adapter built by showPosts; the cast needs showPosts to
     * have run at least once, otherwise adapter is null.
     */
    public void loadPage(int pageNo) {

        int pageSize=5;
        BlogPost.fetchPosts(activity, pageNo, pageSize, requestParams, mode==MODE_FEED, new BlogPost.BlogPostsCallback() {
            @Override
            public void onLoaded(List<BlogPost> posts) {
                refreshLayout.setRefreshing(false);
                ((BlogPostAdapter)adapter).addPosts(posts);
                recyclerView.swapAdapter(adapter, false);
            }
        });
    }
    /**
     * Always restarts at page 0 with 10 posts and replaces the whole list; it runs at startup, on
     * a swipe and on every change to the search text.
     */
    public void refresh() {
        BlogPost.fetchPosts(activity, 0, 10, requestParams, mode == MODE_FEED, new BlogPost.BlogPostsCallback() {
            @Override
            public void onLoaded(List<BlogPost> posts) {
                refreshLayout.setRefreshing(false);
                showPosts(posts);
            }
        });
    }


    /**
     * Ids come out in list order, so the array index matches the position sent with POSITION_KEY;
     * posts must be non-null, which holds only after the first refresh has finished.
     */
    public int[] getPostIds() {
        int[] ids = new int[posts.size()];
        for (int i = 0; i < posts.size(); i++) {
            BlogPost post = posts.get(i);
            ids[i] = post.id;
        }
        return ids;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(recentwallpapers.statusdirect.R.menu.search_menu, menu);

        // add the search icon in the action bar
        MenuItem item = menu.findItem(recentwallpapers.statusdirect.R.id.action_search);
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(activity);
        icon.icon(FontAwesome.Icon.faw_search);
        icon.color(ContextCompat.getColor(activity, recentwallpapers.statusdirect.R.color.tint));
        icon.sizeDp(18);
        item.setIcon(icon);


        // If the action view is not a support SearchView, the ClassCastException is printed and
        // the menu still shows the icon, just without search.
        try {
            SearchView searchView = (SearchView) menu.findItem(recentwallpapers.statusdirect.R.id.action_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every change, including clearing the box, stores the text and refetches from
                    // page 0; returning false leaves the event to the view's default handling.
                    System.out.println("load more search" + newText.toString());
                    requestParams.put("search", newText.toString());
                    refresh();
                    return false;
                }
            });
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Replaces the adapter instead of updating it, then resets the scroll listener so that endless
     * loading starts counting again from the new list.
     */
    public void showPosts(List<BlogPost> posts) {
        this.posts=posts;

        adapter = new BlogPostAdapter(this.posts, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    Intent intent = new Intent(activity, SingleNewsArticleActivity.class);
                    intent.putExtra(SingleNewsArticleActivity.IDS_KEY, getPostIds());
                    intent.putExtra(SingleNewsArticleActivity.POSITION_KEY, position);

                    intent.putExtra(SingleNewsArticleActivity.TITLE_KEY, getString(recentwallpapers.statusdirect.R.string.blog));
                startActivity(intent);

            }
        }, activity);
        recyclerView.swapAdapter(adapter, false);

        scrollListener.resetState();
    }
}
