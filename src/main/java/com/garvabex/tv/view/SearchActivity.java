/*
 * Inflates the search layout and publishes itself through instance, which SearchFragment uses to
 * show errors; nothing here clears instance.
 */
package com.garvabex.tv.view;

import android.os.Bundle;

import com.primeone.tv.R;

/**
 * Hosts SearchFragment; its errors are shown through showErrorDialog.
 */
public class SearchActivity extends CommonActivity {
    static public SearchActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_search;
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
