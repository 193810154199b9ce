/*
 * Preference screen that listens for changes only while it is resumed. Every change, whatever its
 * key, calls resetServices on ServiceLocator with the application context instead of the activity.
 */
package com.ixtalia.mapool.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;

/**
 * Developer settings from R.xml.preferences (API base URL). ApiUrls reads the base URL only when it
 * is created, so every change recreates the services.
 */
public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so changes made while this
        // screen is not resumed do not reset the services from here.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key and new value are not read; any change rebuilds the services.
        ServiceLocator.getInstance(this).resetServices(getApplicationContext());
    }
}
