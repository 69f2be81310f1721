/*
 * Hosts a search fragment set up from the launching Intent and colours the window and toolbar to
 * match a chosen colour. onCreate copies the category, colour and user extras into the fragment's
 * arguments and adds the fragment. It then installs the toolbar as the action bar, with an up
 * arrow that closes the activity. Colour styling runs only when the colour id extra is non-zero,
 * so plain searches keep the default look.
 */
package com.garvenor.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import me.zhanghai.android.materialprogressbar.R;

public class SearchActivity extends AppCompatActivity {

    int categoryId;
    int colorId;
    int colorValue;
    String colorName;
    int userId;
    Toolbar toolbar;

    /**
     * Adds the fragment to the container rather than replacing one, and the commit runs
     * asynchronously. Invalidating the options menu afterwards makes the menu rebuild, so the
     * fragment's items get created.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(2131230895, fragment);
        fragmentTransaction.commit();
        this.invalidateOptionsMenu();
    }

    /**
     * Sets a light overlay theme on the toolbar's context. onCreate calls this only for colours
     * that ColorItem.isDarkColor does not report as dark.
     */
    public void applyToolbarTheme() {
        Context themedContext = this.toolbar.getContext();
        themedContext.setTheme(R.style.ThemeOverlay_AppCompat_Light);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131361829);
        this.categoryId = this.getIntent().getIntExtra("Category_id", 0);
        this.colorId = this.getIntent().getIntExtra("color_id", 0);
        this.colorValue = this.getIntent().getIntExtra("color_color", 0);
        this.colorName = this.getIntent().getStringExtra("color_name");
        this.userId = this.getIntent().getIntExtra("user_id", 0);
        // Only the ids and the colour name are forwarded. The raw colour value stays here, because
        // only the window and toolbar colouring use it. Missing extras arrive as 0 or null.
        Bundle bundle = new Bundle();
        bundle.putInt("Category_id", this.categoryId);
        bundle.putInt("color_id", this.colorId);
        bundle.putString("color_name", this.colorName);
        bundle.putInt("user_id", this.userId);
        Fragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        this.replaceFragment(searchFragment);
        // Window bar colours need API 21. Both bars get the colour that
        // ColorItem.getStatusBarColor derives from the raw value.
        if (this.colorId != 0 && Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setNavigationBarColor(ColorItem.getStatusBarColor(this.colorValue));
            this.getWindow().setStatusBarColor(ColorItem.getStatusBarColor(this.colorValue));
        }
        this.toolbar = (Toolbar) this.findViewById(2131231126);
        if (this.colorId != 0) {
            if (!ColorItem.isDarkColor(this.colorValue)) {
                this.applyToolbarTheme();
            }
        }
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow just finishes the activity, returning to whatever started it.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        // The toolbar background uses the raw colour value, not the derived bar colour, and is set
        // after setSupportActionBar.
        if (this.colorId != 0) {
            this.toolbar.setBackgroundColor(this.colorValue);
        }
    }
}
