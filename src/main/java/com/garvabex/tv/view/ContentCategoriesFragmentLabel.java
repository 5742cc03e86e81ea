/*
 * Lists labels for the current category in a single-column grid and, when one is selected, asks
 * the content grid fragment to load the items that belong to it. A search with the id as summary
 * returns MovieDetails, each turned into a string of title and content id joined by "#div#", and
 * the adapter is rebuilt from those strings. Selecting an entry highlights it, splits off the id,
 * shows the host activity's loading indicator and starts a load in
 * ContentCategoriesFragment.instance with selection reset to the first card.
 */
package com.garvabex.tv.view;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.util.Log;

import com.app.model.OptionsBox;
import com.app.model.OptionsBoxWrapper;
import com.app.response.MovieDetails;
import com.app.task.RetrieveSearchTask;
import com.garvabex.tv.adapter.SeasonAdapter;
import com.garvabex.tv.holder.SeasonHolder;

public class ContentCategoriesFragmentLabel extends VerticalGridFragment {
    private static final String TAG = ContentCategoriesFragmentLabel.class.getSimpleName();
    static ContentCategoriesFragmentLabel instance;
    /**
     * Category sent with each label search; set from the menu screen before this screen opens.
     */
    public static String category = "";
    static String selectedLabel;
    static SeasonHolder selectedViewHolder;
    private ArrayObjectAdapter rowsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        setupAdapter();
        setupEventListeners();
    }

    private void setupAdapter() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(1);
        setGridPresenter(gridPresenter);
        rowsAdapter = new ArrayObjectAdapter(new SeasonAdapter(getActivity()));
        setAdapter(rowsAdapter);
    }

    private void setupEventListeners() {
        setOnItemViewSelectedListener(new LabelItemSelectionListener());
    }

    public static void setCategory(String pCategory) {
        category = pCategory;
    }

    /**
     * Searches with id as the request summary under the current category; results replace the list
     * only on success, and errors go to the host activity's error dialog.
     */
    public void loadContent(String id) {
        OptionsBox box = new OptionsBox();
        box.setCategory(category);
        box.setSummary(id);

        final RetrieveSearchTask.SearchListener searchListener = new RetrieveSearchTask.SearchListener() {
            @Override
            public void onSearchResults(MovieDetails[] results) {
                // A fresh adapter is built on each result, so the previous labels are dropped; an
                // empty result array leaves an empty list.
                rowsAdapter = new ArrayObjectAdapter(new SeasonAdapter(getActivity()));
                for (int i = 0; i < results.length; i++) {
                    // Title and content id are packed into one string because the adapter holds
                    // strings; the selection listener splits on the same "#div#" separator, so
                    // both places must agree.
                    String newEntry = results[i].getTitle() + "#div#" + results[i].getIdContent();
                    rowsAdapter.add(newEntry);
                }
                setAdapter(rowsAdapter);
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "Error: " + message);
                ContentCategoriesActivity.instance.showErrorDialog(code, message);
            }
        };


        OptionsBoxWrapper wrapper = new OptionsBoxWrapper();
        wrapper.setOptionsBox(box);
        new RetrieveSearchTask(searchListener, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wrapper);
    }

    private final class LabelItemSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && (item instanceof String)) {
                if (selectedViewHolder != null)
                    selectedViewHolder.setHighlighted(false);
                selectedLabel = (String) item;
                selectedViewHolder = (SeasonHolder) itemViewHolder;
                selectedViewHolder.setHighlighted(true);

                String[] labelParts = selectedLabel.split("#div#");
                // Index 1 is the id part: "Drama#div#17" splits into "Drama" and "17", and 17 is
                // what gets loaded.
                String labelId = labelParts[1];

                // The content grid may not have been created yet, in which case no load is
                // started.
                if (ContentCategoriesFragment.instance != null) {
                    ContentCategoriesActivity.instance.showLoading();
                    ContentCategoriesFragment.instance.loadContent(labelId, false);
                }
            }
        }
    }
}
