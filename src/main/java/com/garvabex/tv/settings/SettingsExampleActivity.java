/*
 * Shows the settings example layout full screen, publishes the live activity through the static
 * instance field, and hides the status and navigation bars on every resume.
 */
package com.garvabex.tv.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.primeone.tv.R;

public class SettingsExampleActivity extends Activity {
    public static SettingsExampleActivity instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_example);
        instance = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    private void hideSystemUi() {
        // IMMERSIVE keeps the bars hidden until the user swipes from a screen edge, and the
        // LAYOUT_ flags lay out content as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
}
