/*
 * Opens settings from the home menu and changes both preferences through the widgets. Menu
 * position 8 is selected, "Settings" is clicked, and the activity started for result with request
 * code 1 is taken. Clicking the language row opens a dialog whose first item stores Spanish under
 * prefs_language. The new strings appear only after App's onConfigurationChanged runs. Clicking
 * the subtitles row turns prefs_subtitle off. Each click is followed by idling the main looper so
 * the dialog, its click and the preference write have all run.
 */
package com.garvabex.tv.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Switch;

import com.garvabex.tv.App;
import com.garvabex.tv.Host;
import com.garvabex.tv.util.Utils;
import com.garvabex.tv.view.DefaultActivity;
import com.garvabex.tv.view.DefaultFragmentLabel;
import com.primeone.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The settings screen, opened from the home menu, and the language that App applies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class SettingsExampleActivityTest {
    @Test
    public void settingsFromTheHomeMenuStoreLanguageAndSubtitles() throws Exception {
        Host.configured();
        DefaultActivity home = Host.launch(DefaultActivity.class, null);
        // Position 8 is selected and settled first, so the click finds a view with the text
        // Settings.
        DefaultFragmentLabel.instance.setSelectedPosition(8);
        Host.settle();
        Host.click(home, "Settings");
        assertEquals(1, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        SettingsExampleActivity settings = (SettingsExampleActivity) Host.next(home);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Language", "English", "Subtitles"), Host.texts(list));
        // The switch sits in the second child of the list, whose texts are Language, its value
        // English, and Subtitles. It starts checked.
        assertTrue(((Switch) list.getChildAt(1).findViewById(android.R.id.switch_widget)).isChecked());

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView languages = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // The first item of the dialog is the one stored as R.string.spanish, as the next assert
        // shows.
        languages.performItemClick(languages.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.instance.getString(R.string.spanish), Utils.getPreference(App.instance, "prefs_language"));
        // Saving the preference alone does not change the strings; "Play" is still returned until
        // App applies the configuration.
        assertEquals("Play", App.instance.getString(R.string.play_content));
        App.instance.onConfigurationChanged(App.instance.getResources().getConfiguration());
        assertEquals("Reproducir", App.instance.getString(R.string.play_content));

        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // getBoolean defaults to true, so only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("prefs_subtitle", true));
    }
}
