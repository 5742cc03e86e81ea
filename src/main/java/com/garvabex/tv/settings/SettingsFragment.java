/*
 * Loads the preference screen from the preferences XML resource when the fragment is created; the
 * framework saves each change by itself.
 */
package com.garvabex.tv.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.primeone.tv.R;

/**
 * The preferences of activity_settings_example, kept in the default shared preferences.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
