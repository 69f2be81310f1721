/*
 * Hosts one category screen: it reads a category id and a color-list flag from the launching
 * intent and passes both to a new CategoryFragment as arguments. The toolbar's navigation button
 * closes the activity.
 */
package com.garvenor.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Category Activity
 * Shows the content of one category
 */

public class CategoryActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Stays 0 when the intent has no Category_id extra, and the fragment treats 0 as the root
     * page.
     */
    int categoryId;
    /**
     * Defaults to false when the extra is missing, and screens opened from a parent category pass
     * only Category_id, so those screens hide the color list.
     */
    Boolean showColors;

    /**
     * Load given fragment on the container
     * @param fragment - the fragment to show
     */
    public void showFragment(Fragment fragment) {
        // replace removes whatever fragment is already in frameContainer. The transaction is not
        // added to the back stack, so Back leaves the activity instead of restoring an earlier
        // fragment.
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(com.garvenor.app.R.id.frameContainer, fragment);
        fragmentTransaction.commit();
        invalidateOptionsMenu(); // Redraw the menu
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361821);

        categoryId = getIntent().getIntExtra("Category_id", 0);
        showColors = getIntent().getBooleanExtra("show_colors", false);

        // Insert the fragment for main content
        Bundle bundle = new Bundle();
        bundle.putInt("Category_id", categoryId);
        bundle.putBoolean("show_colors", showColors);
        Fragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);

        // Set the toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow is handled by the click listener below, which only finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
