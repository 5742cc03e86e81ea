/*
 * Base class for wizard steps that applies one shared leanback wizard theme. Its onCreate only
 * passes through to GuidedStepFragment.
 */
package com.garvabex.tv.view;

import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;

import com.primeone.tv.R;

public abstract class WizardBaseFragment extends GuidedStepFragment {
    @Override
    public int onProvideTheme() {
        return R.style.Theme_Example_LeanbackWizard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
