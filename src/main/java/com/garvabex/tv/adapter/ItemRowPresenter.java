package com.garvabex.tv.adapter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;

/**
 * Every bound row ends in state 2. Holders must be of type ViewHolder, or the cast throws.
 */
public class ItemRowPresenter extends FullWidthDetailsOverviewRowPresenter {
    private static final String TAG = ItemRowPresenter.class.getSimpleName();

    public ItemRowPresenter(Presenter adapter) {
        super(adapter);

    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        // After binding, put the row view holder into state 2
        setState((ViewHolder) vh, STATE_SMALL);

    }


}
