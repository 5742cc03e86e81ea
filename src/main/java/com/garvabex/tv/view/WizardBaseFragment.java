package com.garvabex.tv.view;

import android.os.Bundle;
import androidx.leanback.app.k;

import com.primeone.tv.R;

/**
 * Every wizard step extending this class shares the Theme_Example_LeanbackWizard style.
 */
public abstract class WizardBaseFragment extends k {
    @Override
    public int d() {
        return R.style.Theme_Example_LeanbackWizard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
