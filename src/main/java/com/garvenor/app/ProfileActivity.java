/*
 * Lets the user view and edit a profile. On start it loads the profile into the name field, and
 * the save button sends name, email and password to UserProfile.saveProfile. While a save runs,
 * the button is disabled and tinted with one color resource. Both result callbacks enable it again
 * and restore the other color, and a successful save also reloads the profile.
 */
package com.garvenor.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ProfileActivity extends AppCompatActivity {

    FragmentActivity activity;
    EditText nameInput;
    Button saveButton;

    /**
     * Only the name field is filled from the loaded profile; the email and password fields keep
     * whatever was typed.
     */
    public void loadProfile() {
        UserProfile.loadProfile(this.activity, new UserProfile.ProfileCallback() {
            @Override
            public void onProfileLoaded(UserProfile profile) {
                ProfileActivity.this.nameInput.setText(profile.name);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361827);
        this.activity = this;
        setRequestedOrientation(1);
        Toolbar mytoolbar = (Toolbar) findViewById(2131231126);
        setSupportActionBar(mytoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mytoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.this.finish();
            }
        });
        // Email and password are final locals because only the save listener reads them. The name
        // field is kept as a field since loadProfile also writes it.
        this.nameInput = (EditText) findViewById(2131231142);
        final EditText emailInput = (EditText) findViewById(2131231021);
        final EditText passwordInput = (EditText) findViewById(2131230827);
        this.saveButton = (Button) findViewById(2131231052);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first keeps a second tap from starting another save before a callback
                // arrives.
                ProfileActivity.this.saveButton.setEnabled(false);
                ViewUtils.tint(ProfileActivity.this.saveButton.getBackground(), ContextCompat.getColor(ProfileActivity.this.activity, 2131034161));
                UserProfile.saveProfile(ProfileActivity.this.activity, ProfileActivity.this.nameInput.getText().toString(), emailInput.getText().toString(), passwordInput.getText().toString(), new UserProfile.SaveCallback() {
                    @Override
                    public void onSuccess() {
                        // Reloading after success puts the name returned by loadProfile back into
                        // the field.
                        ProfileActivity.this.loadProfile();
                        ProfileActivity.this.saveButton.setEnabled(true);
                        ViewUtils.tint(ProfileActivity.this.saveButton.getBackground(), ContextCompat.getColor(ProfileActivity.this.activity, 2131034136));
                    }

                    @Override
                    public void onFailure() {
                        ProfileActivity.this.saveButton.setEnabled(true);
                        ViewUtils.tint(ProfileActivity.this.saveButton.getBackground(), ContextCompat.getColor(ProfileActivity.this.activity, 2131034136));
                    }
                });
            }
        });
        loadProfile();
    }
}
