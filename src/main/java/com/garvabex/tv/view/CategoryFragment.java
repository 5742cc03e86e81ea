/*
 * Runs the leanback browse grid for one category: loadContent fetches card items for the static
 * category id in one background task, turns them into row adapters in a second task, and installs
 * the result. Selecting a card stores it in the static currentItem, pushes its details and HD
 * background image to CategoryActivity, and updates the position text and up/down arrows from the
 * row's id. All UI feedback, including loading state and error dialogs, goes through
 * CategoryActivity.instance, so that activity must exist before any of these methods run.
 */
package com.garvabex.tv.view;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.Log;
import android.widget.ImageView;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.response.ContentItem;
import com.app.task.RetrieveCardsTask;
import com.app.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.background.BackgroundHelper;
import com.primeone.tv.R;

public class CategoryFragment extends BrowseFragment {
    private static final String TAG = CategoryFragment.class.getSimpleName();

    private static BackgroundHelper backgroundHelper = null;
    private androidx.leanback.widget.ArrayObjectAdapter rowsAdapter;
    /**
     * Card currently shown in the details panel; it is null after loadContent until a card is
     * selected, and while null updateBackground does nothing.
     */
    static ContentItem currentItem;
    /**
     * Option id sent with the content request; it is shared across instances, and setCategory must
     * change it before loadContent for the change to take effect.
     */
    static String category = "10";
    public static CategoryFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // CategoryActivity reaches this fragment only through this field.
        instance = this;
        backgroundHelper = new BackgroundHelper(getActivity());

        setupFragment();
        setupSelectionListener();
    }

    private void setupFragment() {
        // Headers are disabled, so only the rows are shown; the black brand and white search
        // colours come from DateUtils.getColor.
        setHeadersState(HEADERS_DISABLED);

        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(DateUtils.getColor(getActivity(), R.color.black));
        setSearchAffordanceColor(DateUtils.getColor(getActivity(), R.color.white));
    }

    public static void setCategory(String category) {
        CategoryFragment.category = category;
    }

    public void loadContent() {
        CategoryActivity.instance.showLoading();
        CategoryActivity.instance.clearDetails();
        currentItem = null;
        // A fresh empty adapter keeps rowsAdapter.size() at 0 until results arrive, so the
        // listener ignores any selection made in the meantime.
        rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new ListRowPresenter());
        ContentInfo contentInfo = new ContentInfo();

            // The request carries only the category, as its option id.
            contentInfo.setOptionId(category);

            ContentInfoHolder contentInfoHolder = new ContentInfoHolder();
            contentInfoHolder.setInfo(contentInfo);

            // First stage: com.app.task.RetrieveCardsTask fetches the raw items on the thread pool
            // and reports either the items or an error code with a message.
            new RetrieveCardsTask(new RetrieveCardsTask.CardsListener() {
                @Override
                public void onCards(ContentItem[] contentItems) {
                    // The second task gets its activity through a static setter, which must run
                    // before that task is created.
                    com.garvabex.tv.task.RetrieveCardsTask.setActivity(CategoryActivity.instance);
                    // The second stage turns the items into a row adapter off the main thread; its
                    // errors are always shown with code 2, the message-based dialog.
                    new com.garvabex.tv.task.RetrieveCardsTask(new com.garvabex.tv.task.RetrieveCardsTask.CardsCallback() {
                        @Override
                        public void onResult(androidx.leanback.widget.ArrayObjectAdapter result) {
                            // The selection listener reads this replaced rowsAdapter for its row
                            // lookups and sizes.
                            rowsAdapter = result;
                            setAdapter(rowsAdapter);
                            CategoryActivity.instance.hideLoading();
                        }

                        @Override
                        public void onError(String err) {
                            CategoryActivity.instance.showErrorDialog(2, err);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contentItems);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The fetch's error code is passed through, so code 1 gives the connectivity
                    // message in showErrorDialog.
                    CategoryActivity.instance.showErrorDialog(errorCode, errorMsg);
                }
            }, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contentInfoHolder);

    }

    private void setupSelectionListener() {
        setOnItemViewSelectedListener(new SelectedItemListener());
    }

    /**
     * Shows the current card's details at once, then loads its HD background scaled to the screen
     * size. Success sets the loaded drawable as the activity background, and failure sets the
     * menu_poster drawable.
     */
    public void updateBackground() {
        if (currentItem != null) {
            CategoryActivity.instance.showDetails(currentItem);
            String url = currentItem.getHdBackgroundImageUrl();
            Glide.with(getActivity())
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (e!=null) {
                                Log.d(TAG, "Error: " + e.getMessage());
                            }
                            CategoryActivity.instance.setBackground(getResources().
                                    getDrawable(R.drawable.menu_poster, getActivity().getTheme()));
                            // Returning false lets Glide go on with its normal handling of the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            CategoryActivity.instance.setBackground(resource);
                            return false;
                        }
                    })
                    .override(DateUtils.getScreenWidth(getActivity()), DateUtils.getScreenHeight(getActivity()))
                    .into(new ImageView(getActivity()));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the selected card's details and background after a return to this screen;
        // nothing happens before a selection.
        updateBackground();
    }

    /**
     * Maps a selection to details, position text and arrows, and relies on each row's id being
     * equal to its index in rowsAdapter.
     */
    private final class SelectedItemListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item != null) {
                // Non-ContentItem selections and an adapter whose size() is 0 are ignored and leave
                // the previous details on screen.
                if (item instanceof ContentItem && rowsAdapter.size() > 0) {
                    currentItem = (ContentItem) item;
                    updateBackground();
                    // Looks up the selected row by its id to get that row's own item adapter,
                    // whose size is the total shown in the position text.
                    androidx.leanback.widget.ArrayObjectAdapter list = (androidx.leanback.widget.ArrayObjectAdapter) ((ListRow) rowsAdapter.get(((int)row.getId()))).getAdapter();
                    // col is zero-based: col 2 in a list whose size() is 10 gives "3 ", then
                    // count_of, then " 10".
                    String posStr = (currentItem.col + 1) + " " + getResources().getString(R.string.count_of) + " " + list.size();
                    CategoryActivity.instance.setPositionCount(posStr);

                    // A getId() of 0 hides the up arrow and shows the down arrow when more rows
                    // follow. getId() + 1 equal to rowsAdapter.size() shows only the up arrow;
                    // anything else shows both.
                    if (row.getId() > 0) {
                        if (row.getId() + 1 == rowsAdapter.size()) {
                            CategoryActivity.instance.setUpArrowVisible(true);
                            CategoryActivity.instance.setDownArrowVisible(false);
                        } else {
                            CategoryActivity.instance.setUpArrowVisible(true);
                            CategoryActivity.instance.setDownArrowVisible(true);
                        }
                    } else {
                        CategoryActivity.instance.setUpArrowVisible(false);
                        CategoryActivity.instance.setDownArrowVisible(rowsAdapter.size() > 1);
                    }
                }
            }
        }
    }
}
