/*
 * Swipe-through viewer for a set of wallpapers. onCreate reads the id array from the intent and
 * backs a ViewPager with a FragmentStatePagerAdapter that builds one WallpaperDetailFragment per
 * id. The pager starts at the requested position. Permission results that reach the activity are
 * passed to each fragment it manages, so a page can act on its own request.
 */
package com.garvenor.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;


/** Pages through wallpapers by id (EXTRA_WALLPAPER_IDS), starting at EXTRA_POSITION. */
public class SingleWallpaperActivity extends AppCompatActivity {
    public static final String EXTRA_WALLPAPER_IDS = "wallpaper_ids";
    public static final String EXTRA_POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_wallpaper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.single_wallpaper_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int[] extra = getIntent().getIntArrayExtra(EXTRA_WALLPAPER_IDS);
        // An absent extra becomes an empty array, which gives a pager with no pages instead of a
        // NullPointerException in getCount.
        final int[] ids = extra != null ? extra : new int[0];
        ViewPager pager = (ViewPager) findViewById(R.id.single_wallpaper_pager);
        // FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
        // the state of the others, which suits a long id list.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                Bundle args = new Bundle();
                args.putInt(SingleNewsArticleActivity.ARTICLE_ID, ids[i]);
                Fragment fragment = new WallpaperDetailFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return ids.length;
            }
        });
        // ViewPager clamps out-of-range values, so position 7 with 5 ids shows the last page and a
        // negative one shows the first.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pages ask through this activity; each one checks the request code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
