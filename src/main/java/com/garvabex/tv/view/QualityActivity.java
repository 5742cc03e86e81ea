/*
 * Hosts QualityWizardStepFragment as the root guided step. All input travels through the static
 * fields, which keep their values after the activity closes until a caller overwrites them.
 */
package com.garvabex.tv.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;

import com.app.response.ContentItem;
import com.app.response.MovieDetails;

/**
 * Quality picker. Callers set the static fields before starting it; QualityWizardStepFragment
 * reads them, qualityItem first and qualityDetails when qualityItem is null.
 */
public class QualityActivity extends Activity {
    public static ContentItem qualityItem;
    public static MovieDetails qualityDetails;
    public static Drawable posterDrawable;
    public static Drawable backgroundDrawable;
    public static int bookmarkSeconds;
    public static boolean fromDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after recreation the restored fragment is
        // already attached, and adding again would stack a second one.
        if (savedInstanceState == null)
            GuidedStepFragment.addAsRoot(this, new QualityWizardStepFragment(), android.R.id.content);
    }
}
