/*
 * Shows the general settings screen under a toolbar whose up arrow closes the activity.
 */
package com.garvenor.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class SettingsActivity extends AppCompatActivity {

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // SettingsFragment extends the framework PreferenceFragment, so it is placed with
        // getFragmentManager rather than the support manager. replace removes any fragment already
        // in the container.
        getFragmentManager().beginTransaction()
                .replace(R.id.container,new SettingsFragment())
                .commit();
    }
}
