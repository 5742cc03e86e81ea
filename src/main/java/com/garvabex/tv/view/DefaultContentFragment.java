/*
 * Six-column grid of content items handed over through the static contentItems list before
 * DefaultContentActivity starts. refreshContent, called by the activity on each resume, replaces
 * the grid with that list and moves selection to the first item only on this fragment's first
 * load. It also hides the activity's loading indicator. Selecting an item highlights it alone and
 * sends its title and "col/row" position to the activity.
 */
package com.garvabex.tv.view;

import android.os.Bundle;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.util.Log;

import com.app.response.ContentItem;
import com.garvabex.tv.adapter.DefaultContentAdapter;
import com.garvabex.tv.holder.DefaultContentHolder;

import java.util.List;

public class DefaultContentFragment extends VerticalGridFragment {
    private static final String TAG = DefaultContentFragment.class.getSimpleName();
    public static DefaultContentFragment instance;
    /**
     * Per-instance flag, so later refreshes keep the user's position instead of jumping back to
     * the start.
     */
    boolean firstLoad;
    static ContentItem selectedItem;
    static DefaultContentHolder selectedViewHolder;
    private ArrayObjectAdapter rowsAdapter;
    static List<ContentItem> contentItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        firstLoad = true;
        setupAdapter();
        setupEventListeners();
    }

    private void setupAdapter() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(6);
        setGridPresenter(gridPresenter);
        rowsAdapter = new ArrayObjectAdapter(new DefaultContentAdapter(getActivity()));
        setAdapter(rowsAdapter);
    }

    private void setupEventListeners() {
        setOnItemViewSelectedListener(new DefaultContentFragment.ContentItemSelectionListener());
    }

    public static void setContentItems(List<ContentItem> items) {
        contentItems = items;
    }

    /**
     * contentItems must be set before this runs; clear followed by addAll replaces every item.
     */
    public void refreshContent() {
        rowsAdapter.clear();
        rowsAdapter.addAll(0, contentItems);

        setAdapter(rowsAdapter);
        if (firstLoad) {
            firstLoad = false;
            setSelectedPosition(0);
        }
        DefaultContentActivity.instance.hideLoading();
    }

    private final class ContentItemSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && (item instanceof ContentItem)) {
                // Only one item stays highlighted: the previous holder is switched off before the
                // new one is stored.
                if (selectedViewHolder != null)
                    selectedViewHolder.setHighlighted(false);
                selectedItem = (ContentItem) item;
                selectedViewHolder = (DefaultContentHolder) itemViewHolder;
                selectedViewHolder.setHighlighted(true);

                // An item with col 3 and row 2 is shown as "3/2".
                DefaultContentActivity.instance.setContentText(selectedItem.getTitle(), selectedItem.col + "/" + selectedItem.row);
            }
        }
    }
}
