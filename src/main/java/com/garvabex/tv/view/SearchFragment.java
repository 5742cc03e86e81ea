/*
 * Leanback search screen that runs two background stages for each submitted query.
 * RetrieveSearchTask fetches MovieDetails for the static category and the query text.
 * ProcessSearchTask then turns them into ListRows, which replace the contents of the results
 * adapter. Typing alone starts nothing; only a submit searches. The category is read at submit
 * time, so setCategory must be called before a search.
 */
package com.garvabex.tv.view;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import android.util.Log;

import com.app.model.OptionsBox;
import com.app.model.OptionsBoxWrapper;
import com.app.response.MovieDetails;
import com.app.task.RetrieveSearchTask;
import com.garvabex.tv.task.ProcessSearchTask;

import java.util.List;

/**
 * Searches the titles of the category (e.g. "41" movies, "51" series) for the
 * submitted text and shows them in rows of six.
 */
public class SearchFragment extends androidx.leanback.app.SearchFragment
        implements androidx.leanback.app.SearchFragment.SearchResultProvider {
    private static final String TAG = "SearchFragment";
    public static String category = "";
    private ArrayObjectAdapter rowsAdapter;

    public static void setCategory(String pCategory) {
        category = pCategory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ProcessSearchTask is given the hosting activity before any submit can start one.
        ProcessSearchTask.setActivity(getActivity());
        // This adapter is created once and refilled on every search, so the adapter handed out by
        // getResultsAdapter never changes.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setSearchResultProvider(this);
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Returning false leaves the default handling in place and starts no search per keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        OptionsBox box = new OptionsBox();
        box.setCategory(category);
        box.setSummary(query);
        // The code is left empty, so the request goes by category and by the query in the summary.
        box.setCode("");

        final ProcessSearchTask.SearchCallback callback = new ProcessSearchTask.SearchCallback() {
            @Override
            public void onResult(List<ListRow> list) {
                // Clearing first makes each result set replace the last; if searches overlap, the
                // one that finishes last wins.
                rowsAdapter.clear();
                rowsAdapter.addAll(0, list);
            }

            @Override
            public void onError(String error) {
                // Errors from the processing stage are shown with code 2.
                SearchActivity.instance.showErrorDialog(2, error);
            }
        };
        RetrieveSearchTask.SearchListener searchListener = new RetrieveSearchTask.SearchListener() {
            @Override
            public void onSearchResults(MovieDetails[] results) {
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                new ProcessSearchTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, results);
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "Error: " + message);
                SearchActivity.instance.showErrorDialog(code, message);
            }
        };
        OptionsBoxWrapper wrapper = new OptionsBoxWrapper();
        wrapper.setOptionsBox(box);
        new RetrieveSearchTask(searchListener, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wrapper);
        // Returning true marks the submit as handled.
        return true;
    }
}
