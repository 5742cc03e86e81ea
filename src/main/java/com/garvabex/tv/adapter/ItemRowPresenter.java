package com.garvabex.tv.adapter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.bm;
import androidx.leanback.widget.w;

/**
 * Every bound row ends in state 2. Holders must be of type c, or the cast throws.
 */
public class ItemRowPresenter extends w {
    private static final String TAG = ItemRowPresenter.class.getSimpleName();

    public ItemRowPresenter(Presenter adapter) {
        super(adapter);

    }

    @Override
    protected void a(bm.b vh, Object item) {
        super.a(vh, item);
        // After binding, put the row view holder into state 2
        a((c) vh, 2);

    }


}
