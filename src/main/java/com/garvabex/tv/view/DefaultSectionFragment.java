/*
 * A Leanback browse fragment that shows card rows built by RetrieveCardsTask from the static items
 * array given to setItems. DefaultSectionActivity calls loadRows on its first resume. The task
 * runs on the thread-pool executor, and its callback installs the resulting adapter. Selecting a
 * ContentItem card sends its title and an "n/total" position to the activity.
 */
package com.garvabex.tv.view;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.Log;

import com.app.response.ContentItem;
import com.app.util.DateUtils;
import com.garvabex.tv.task.RetrieveCardsTask;
import com.primeone.tv.R;

public class DefaultSectionFragment extends BrowseFragment {

    private static final String TAG = DefaultSectionFragment.class.getSimpleName();

    public static DefaultSectionFragment instance;
    static ContentItem selectedItem;
    static ContentItem[] items;
    androidx.leanback.widget.ArrayObjectAdapter rowsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        instance = this;

        setupUi();

        setupListener();
    }

    private void setupUi() {
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(DateUtils.getColor(getActivity(), R.color.black));
        setSearchAffordanceColor(DateUtils.getColor(getActivity(), R.color.white));
    }

    public static void setItems(ContentItem[] newItems) {
        items = newItems;
    }

    public void loadRows() {
        // Starts as an empty adapter until the task's callback replaces it. The selection listener
        // checks its size, so selections before the load finishes are skipped.
        rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new ListRowPresenter());

        // The task receives the activity through a static setter, so this must run before
        // execution.
        RetrieveCardsTask.setActivity(DefaultSectionActivity.instance);

        RetrieveCardsTask cardsTask = new RetrieveCardsTask(new RetrieveCardsTask.CardsCallback() {
            @Override
            public void onResult(androidx.leanback.widget.ArrayObjectAdapter adapter) {
                rowsAdapter = adapter;
                setAdapter(rowsAdapter);
            }

            // Errors are ignored, so the rows stay empty or as previously loaded.
            @Override
            public void onError(String err) {
            }
        });
        // Wrapping items in a ContentItem array of arrays passes it as the task's single varargs
        // parameter.
        cardsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ContentItem[][]{items});
    }

    private void setupListener() {
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item !=null && item instanceof ContentItem) {
                if (rowsAdapter.size() > 0) {
                    selectedItem = (ContentItem) item;

                    // A row with header id 0 uses previousSectionSize, and any other row uses
                    // lastSectionSize. For example, col 2 with a size of 10 shows "3/10".
                    if (row.getHeaderItem().getId() == 0) {
                        DefaultSectionActivity.instance.setDetails(selectedItem.getTitle(), (selectedItem.col + 1) + "/" + RetrieveCardsTask.previousSectionSize);
                    } else {
                        DefaultSectionActivity.instance.setDetails(selectedItem.getTitle(), (selectedItem.col + 1) + "/" + RetrieveCardsTask.lastSectionSize);
                    }
                }
            }
        }
    }
}
