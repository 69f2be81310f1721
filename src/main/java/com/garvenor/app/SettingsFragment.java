/*
 * Loads the general preference screen and wires up three preferences. A push toggle subscribes to
 * or unsubscribes from the Firebase Messaging topic "news". Two entries open WebActivity on the
 * privacy policy and terms pages under ApiConfig.BASE_URL. Each key must exist in
 * preferences_general, because findPreference's result is used without a null check.
 */
package com.garvenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_general);
        context = getActivity();
        Preference pushNotifications = findPreference("pref_enable_push_notifications");
        pushNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The cast assumes a boolean preference value. Returning true lets the new value
                // be saved once the topic change has been requested.
                Boolean newVal = (Boolean)o;
                if(newVal){
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("news");
                }
                else{
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
                }
                return true;
            }
        });
        Preference privacyPurposes = findPreference("pref_privacy");
        privacyPurposes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The URL is BASE_URL with a fixed path appended, and the title comes from a
                // string resource. Returning false reports the click as not consumed.
                Intent toWeb = new Intent(context, WebActivity.class);
                toWeb.putExtra("url", ApiConfig.BASE_URL + "privacypolicy");
                toWeb.putExtra("title", getString(R.string.privacy_policy));
                startActivity(toWeb);
                return false;
            }
        });
        Preference terms = findPreference("pref_terms");
        terms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same as the privacy entry, but with the terms path and title.
                Intent toWeb = new Intent(context, WebActivity.class);
                toWeb.putExtra("url", ApiConfig.BASE_URL + "terms");
                toWeb.putExtra("title", getString(R.string.terms_of_use));
                startActivity(toWeb);
                return false;
            }
        });
    }
}
