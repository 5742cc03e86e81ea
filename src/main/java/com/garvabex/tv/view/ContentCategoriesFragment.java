/*
 * Shows search results for the current category as a four-column grid of cards, loading them in
 * two background stages: a search request for a given id, then card processing, whose output
 * replaces the grid contents. A static counter goes up for each load started and down when card
 * processing finishes or fails. The host activity's loading indicator is hidden only when that
 * counter returns to zero. Selecting a card highlights it, clears the previous highlight, and
 * loads its background image at screen size into the host activity.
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
import android.widget.ImageView;

import com.app.model.OptionsBox;
import com.app.model.OptionsBoxWrapper;
import com.app.response.MovieDetails;
import com.app.task.RetrieveSearchTask;
import com.app.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.adapter.CategoryAdapter;
import com.garvabex.tv.holder.CategoryHolder;
import com.garvabex.tv.task.ProcessCardTask;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.List;

public class ContentCategoriesFragment extends VerticalGridFragment {
    private static final String TAG = ContentCategoriesFragmentLabel.class.getSimpleName();
    /**
     * Set in onCreate so other classes can reach the live fragment; it holds the most recently
     * created instance.
     */
    public static ContentCategoriesFragment instance;
    /**
     * Category sent with every search request; set through setCategory before content is loaded.
     */
    public static String category = "";
    static MovieDetails currentItem;
    static CategoryHolder currentViewHolder;
    /**
     * Number of loads started but not yet finished; it is static and so shared across instances,
     * which is why onCreate resets it to zero.
     */
    static int activeLoadCount = 0;
    private ArrayObjectAdapter rowsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Reset so a count left from an earlier fragment cannot keep the loading indicator on
        // screen.
        activeLoadCount = 0;
        instance = this;
        setupAdapter();
        setupEventListeners();
    }

    private void setupAdapter() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(4);
        setGridPresenter(gridPresenter);
        // Each grid item is rendered by CategoryAdapter, and this same adapter object is refilled
        // on every load.
        rowsAdapter = new ArrayObjectAdapter(new CategoryAdapter(getActivity()));
        setAdapter(rowsAdapter);
    }

    public void focusContent() {
        getView().requestFocus();
    }

    private void setupEventListeners() {
        setOnItemViewSelectedListener(new ContentCategoriesFragment.ItemSelectionListener());
    }

    /**
     * Updates both this fragment's category and Utils.currentCategory so the two stay in step.
     */
    public static void setCategory(String pCategory) {
        category = pCategory;
        Utils.currentCategory = pCategory;
    }

    /**
     * Builds a search request for id under the current category, runs it on the thread pool, then
     * turns the MovieDetails results into cards before filling the grid. With selectFocusedItem
     * false, selection jumps back to the first card; with true, the position is kept and the view
     * only requests focus.
     */
    public void loadContent(String id, boolean selectFocusedItem) {
        // Counted before the request starts so that onLoadFinished can balance it once processing
        // ends.
        activeLoadCount++;
        OptionsBox box = new OptionsBox();
        box.setCategory(category);
        box.setSummary("");
        box.setCode(id);

        final RetrieveSearchTask.SearchListener searchListener = new RetrieveSearchTask.SearchListener() {
            @Override
            public void onSearchResults(MovieDetails[] results) {
                final ProcessCardTask.ProcessCardCallback callback = new ProcessCardTask.ProcessCardCallback() {
                    @Override
                    public void onResult(List<MovieDetails> movieDetails) {
                        // Clear followed by addAll replaces the whole list, so results never mix
                        // with the previous load's cards.
                        rowsAdapter.clear();
                        rowsAdapter.addAll(0, movieDetails);
                        setAdapter(rowsAdapter);
                        if (!selectFocusedItem)
                            setSelectedPosition(0);
                        else
                            instance.getView().requestFocus();
                        onLoadFinished();
                    }

                    @Override
                    public void onError(String message) {
                        onLoadFinished();
                    }
                };
                // Card processing also runs on the thread pool, so several loads can overlap and
                // each one decrements the counter on its own.
                new ProcessCardTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, results);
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

    /**
     * Hides the loading indicator only at zero: two overlapping loads raise the count to 2, the
     * first to finish brings it to 1, and only the second hides the indicator.
     */
    public void onLoadFinished() {
        activeLoadCount--;
        if (activeLoadCount == 0)
            ContentCategoriesActivity.instance.hideLoading();
    }

    /**
     * Glide loads url, scaled to the screen width and height, into a throwaway ImageView; the
     * listener passes the loaded image to the activity's background, and a failed load falls back
     * to the menu_poster drawable.
     */
    public void loadBackground(String url) {
        Glide
                .with(getActivity())
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (e != null)
                            Log.d(TAG, "Error: " + e.getMessage());
                        ContentCategoriesActivity.instance.setBackground(getResources().getDrawable(R.drawable.menu_poster, getActivity().getTheme()));
                        // Returning false lets Glide go on with its normal handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ContentCategoriesActivity.instance.setBackground(resource);
                        return false;
                    }
                })
                .override(DateUtils.getScreenWidth(getActivity()), DateUtils.getScreenHeight(getActivity()))
                .into(new ImageView(getActivity()));
    }

    private final class ItemSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && (item instanceof MovieDetails)) {
                // Only one card stays highlighted: the previous holder is switched off before the
                // new selection is stored.
                if (currentViewHolder != null)
                    currentViewHolder.setHighlighted(false);
                currentItem = (MovieDetails) item;
                currentViewHolder = (CategoryHolder) itemViewHolder;
                currentViewHolder.setHighlighted(true);

                loadBackground(currentItem.getHdBackgroundImageUrl());
            }
        }
    }
}
