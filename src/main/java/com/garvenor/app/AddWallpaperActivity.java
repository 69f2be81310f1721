/*
 * Hosts the add-wallpaper screen: it inflates the layout that holds the upload fragment, locks the
 * screen to portrait, and installs the toolbar as the action bar with a back button that closes
 * the activity. Permission results that reach the activity are passed on to the fragment with id
 * add_wallpaper_fragment.
 */
package com.garvenor.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class AddWallpaperActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(recentwallpapers.statusdirect.R.layout.activity_add_wallpaper);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = (Toolbar) findViewById(recentwallpapers.statusdirect.R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before, so these two calls depend on that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The image picker asks through this activity; its fragment finishes the load.
        getFragmentManager().findFragmentById(recentwallpapers.statusdirect.R.id.add_wallpaper_fragment)
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
