/*
 * Shows the child categories of one parent id in a vertical list and, when enabled, a horizontal
 * list of colors. onCreateView finds the views. onActivityCreated then reads the arguments, builds
 * the "parent" request parameter, sets the title, configures both lists and calls refreshData,
 * which pull-to-refresh also calls. Each load callback builds a new adapter for the list it
 * loaded. Tapping a category that has children opens another CategoryActivity for that id; tapping
 * a leaf category or a color opens SearchActivity.
 */
package com.garvenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.garvenor.helpers.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category Fragment
 */

public class CategoryFragment extends Fragment {
    /**
     * The host activity, captured in onActivityCreated and used for the loaders, adapters and
     * intents, so it is null before that callback.
     */
    Context context;
    private RecyclerView.Adapter categoryAdapter;
    private RecyclerView.LayoutManager categoryLayoutManager;
    private RecyclerView.Adapter colorAdapter;
    private RecyclerView.LayoutManager colorLayoutManager;
    /**
     * categoryList and colorList are assigned in onCreateView, which runs before onActivityCreated
     * configures them.
     */
    private EmptyRecyclerView categoryList;
    private EmptyRecyclerView colorList;
    SwipeRefreshLayout swipeRefresh;
    int categoryId = 0;
    /**
     * Defaults to true when there are no arguments, but CategoryActivity always sends the flag,
     * with false as its own default.
     */
    boolean showColors = true;

    /**
     * Sent with every category load. It holds only "parent", the category id as a string; for
     * example, id 7 becomes "7".
     */
    Map<String, String> requestParams = new HashMap<String, String>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        if(getArguments() != null) {
            categoryId = getArguments().getInt("Category_id", 0);
            showColors = getArguments().getBoolean("show_colors", true);
        }
        // Filled once here; every refreshData call reuses this same map.
        requestParams.put("parent", categoryId + "");

        // Id 0 marks the root page, which has no category name to fetch, so a fixed resource
        // string is used as the title.
        if(categoryId == 0) {
            // This is root page, so update title from resource string
            updateTitle(getString(2131558446));
        } else {
            // Fetch the category name for this id
            CategoryItem.loadCategoryName(context, categoryId, new CategoryItem.TitleCallback() {
                @Override
                public void onTitleLoaded(String title) {
                    updateTitle(title);
                }
            });
        }

        // A fixed size tells RecyclerView that adapter changes don't alter the list's own
        // dimensions, so it can skip re-measuring.
        categoryList.setHasFixedSize(true); // To improve performance load

        // Use a linear layout manager
        categoryLayoutManager = new LinearLayoutManager(context);
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryList.setNestedScrollingEnabled(false);

        colorList.setHasFixedSize(true);
        // Horizontal and not reversed, so colors scroll sideways in adapter order.
        colorLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        // The list is only hidden here; refreshData also skips loading colors when this flag is
        // off.
        if(!showColors) {
            colorList.setVisibility(View.GONE); // Do not show color list
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Load Category content
        refreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Use its own menu
    }

    /**
     * Starts the category load and, when enabled, the color load at the same time. Either callback
     * turns the spinner off, so it stops when the first load completes.
     */
    public void refreshData() {
        swipeRefresh.setRefreshing(true);
        CategoryItem.loadCategories(context, requestParams, new CategoryItem.CategoriesCallback() {
            @Override
            public void onLoaded(List<CategoryItem> categories) {
                swipeRefresh.setRefreshing(false);
                showCategories(categories);
            }

            @Override
            public void onError() {
                swipeRefresh.setRefreshing(false);
                // On failure an empty list replaces any items shown before, so old results don't
                // stay visible.
                showCategories(new ArrayList<CategoryItem>());
            }
        });

        if(showColors) {
            // Load Colors
            ColorItem.loadColors(getActivity(), new ColorItem.ColorListCallback() {
                @Override
                public void onColorsLoaded(List<ColorItem> colors) {
                    swipeRefresh.setRefreshing(false);
                    showColorList(colors);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View rootView = inflater.inflate(2131361865, container, false);

        categoryList = (EmptyRecyclerView) rootView.findViewById(R.id.categoryList);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
        // The empty view goes to the category list only; colorList has none set here.
        categoryList.setEmptyView(emptyView);

        colorList = (EmptyRecyclerView) rootView.findViewById(R.id.colorList);

        return rootView;
    }

    /**
     * Each load gets a new adapter rather than an update to the old one. The click listener
     * captures this exact list, so a clicked position indexes into the data that is on screen.
     */
    public void showCategories(final List<CategoryItem> categories) {
        // specify an adapter
        categoryAdapter = new CategoryAdapter(categories, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View itemView, int position, long id) {

                // Opening a new CategoryActivity stacks the child page over this one, so Back
                // returns here. Since only Category_id is passed, the child page hides the color
                // list.
                if(categories.get(position).hasChildren == true) {
                    // Clicking on group item, need to refresh with its children items
                    Intent intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("Category_id", categories.get(position).id);
                    startActivity(intent);
                } else {
                    // Clicking on leaf item
                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("Category_id", categories.get(position).id);
                    startActivity(intent);
                }
            }
        }, context);
        categoryList.setAdapter(categoryAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes all items, including any the host activity added, so this screen shows an empty
        // menu.
        menu.clear(); // Menu should be clean and minimum

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

                // Every item goes to the default handling.
                return super.onOptionsItemSelected(item);
    }


    private void updateTitle(String title) {
        // The title is set only when the host is CategoryActivity; any other host keeps its own
        // title.
        if(getActivity() instanceof CategoryActivity) {
            if(getActivity() != null) {
                getActivity().setTitle(title); // Show title on parent activity
            }
        }
    }

    /**
     * Display the given list of colors in HORIZONTAL scrollable list
     * @param colors
     */
    public void showColorList(final List<ColorItem> colors) {
        // specify an adapter
        colorAdapter = new ColorAdapter(colors, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View itemView, int position, long id) {

                // Clicking on color item - Show Search Activity
                Intent intent = new Intent(context, SearchActivity.class);
                // The color's id, name and getColor() value go as three separate extras, and no
                // category id is sent.
                intent.putExtra("color_id", colors.get(position).id);
                intent.putExtra("color_name", colors.get(position).name);
                intent.putExtra("color_color", colors.get(position).getColor());

                startActivity(intent);
            }
        }, context);
        colorList.setAdapter(colorAdapter);
    }
}
