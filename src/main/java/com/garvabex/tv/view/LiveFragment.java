/*
 * Shows live channels in a one-column grid and tracks which one is selected. The data comes from a
 * static ItemsResponse set through setItemGroup, and refreshRows rebuilds the grid from it. The
 * selected item and its highlighted view holder are kept in static fields that other classes in
 * the package can read.
 */
package com.garvabex.tv.view;

import android.os.Bundle;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import android.util.Log;

import com.app.response.LiveItem;
import com.app.response.ItemsResponse;
import com.garvabex.tv.holder.LiveChannelHolder;
import com.garvabex.tv.adapter.LiveAdapter;

public class LiveFragment extends VerticalGridFragment {
    /**
     * Set in onCreate; LiveActivity gives focus back to this grid through it.
     */
    public static LiveFragment instance;
    /* constants */
    private static final String logTag = LiveFragment.class.getSimpleName();

    /* members */
    private ArrayObjectAdapter rowsAdapter;

    static ItemsResponse itemGroup;
    static LiveItem selectedItem;
    /**
     * Only one holder is highlighted at a time, because the previous one is unhighlighted before
     * the new one is stored.
     */
    static LiveChannelHolder selectedViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        super.onCreate(savedInstanceState);

        instance=this;
        setupRowPresenter();
        setupItemListener();
    }

    private void setupRowPresenter() {
        VerticalGridPresenter rowPresenter = new VerticalGridPresenter();
        rowPresenter.setNumberOfColumns(1);
        setGridPresenter(rowPresenter);

        // Starts empty; rows appear only once refreshRows runs.
        rowsAdapter = new ArrayObjectAdapter(new LiveAdapter(getActivity()));
        setAdapter(rowsAdapter);
    }

    public static void setItemGroup(ItemsResponse group){
        itemGroup = group;
    }

    /**
     * Builds a new adapter each time from itemGroup, which must be set first, and leaves out the
     * item at index 0; for example, with 5 items only items 1 to 4 are shown.
     */
    public void refreshRows() {
        rowsAdapter = new ArrayObjectAdapter(new LiveAdapter(getActivity()));
        for(int j = 1; j < itemGroup.getItems().size(); j++) {
            LiveItem item = itemGroup.getItems().get(j);
            rowsAdapter.add(item);
            setSelectedPosition(0);
        }
        setAdapter(rowsAdapter);
    }

    public void requestViewFocus(){
        getView().requestFocus();
    }

    private void setupItemListener() {
        setOnItemViewSelectedListener(new ItemSelectionListener());
    }

    // Item/Row selection listener
    private final class ItemSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Selections that are not a LiveItem leave the current highlight unchanged.
            if (item != null && item instanceof LiveItem) {
                if(LiveFragment.selectedViewHolder!=null){
                    LiveFragment.selectedViewHolder.setHighlighted(false);
                }
                LiveFragment.selectedItem = (LiveItem) item;
                LiveFragment.selectedViewHolder = (LiveChannelHolder) itemViewHolder;
                LiveFragment.selectedViewHolder.setHighlighted(true);
            }
        }
    }
}
