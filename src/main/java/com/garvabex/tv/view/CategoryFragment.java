package com.garvabex.tv.view;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.f;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.an;
import androidx.leanback.widget.ao;
import androidx.leanback.widget.av;
import androidx.leanback.widget.bk;
import androidx.leanback.widget.bm;
import android.util.Log;
import android.widget.ImageView;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.response.ContentItem;
import com.app.task.RetrieveCardsTask;
import com.app.util.DateUtils;
import com.b.a.Glide;
import com.garvabex.tv.background.BackgroundHelper;
import com.primeone.tv.R;

/**
 * Rows fragment for CategoryActivity; its state is kept in statics (currentItem, category,
 * instance), and the activity reaches it through instance.
 */
public class CategoryFragment extends f {
    private static final String TAG = CategoryFragment.class.getSimpleName();

    private static BackgroundHelper presenter = null;
    private androidx.leanback.widget.d rowsAdapter;
    static ContentItem currentItem;
    /**
     * Read by loadContent, so setCategory only takes effect on the next load.
     */
    static String category = "10";
    public static CategoryFragment instance;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // CategoryActivity calls instance.loadContent(), so this must be set before that call.
        instance = this;
        presenter = new BackgroundHelper(getActivity());

        setupFragment();
        setupSelectionListener();
    }

    private void setupFragment() {
        g(3);

        d(true);
        c(DateUtils.getColor(getActivity(), R.color.black));
        b(DateUtils.getColor(getActivity(), R.color.white));
    }

    public static void setCategory(String category) {
        CategoryFragment.category = category;
    }

    /**
     * Clears currentItem so updateBackground does nothing until a new item is selected, then
     * fetches content and cards in two chained tasks.
     */
    public void loadContent() {
        CategoryActivity.instance.showLoading();
        CategoryActivity.instance.clearDetails();
        currentItem = null;
        rowsAdapter = new androidx.leanback.widget.d(new ao());
        ContentInfo contentInfo = new ContentInfo();

            contentInfo.setCountry(category);

            ContentInfoHolder contentInfoHolder = new ContentInfoHolder();
            contentInfoHolder.setInfo(contentInfo);

            // Both tasks use THREAD_POOL_EXECUTOR so they are not queued behind other AsyncTasks
            // on the default serial executor.
            new RetrieveCardsTask(new RetrieveCardsTask.CardsListener() {
                @Override
                public void onCards(ContentItem[] contentItems) {
                    com.garvabex.tv.task.RetrieveCardsTask.setActivity(CategoryActivity.instance);
                    new com.garvabex.tv.task.RetrieveCardsTask(new com.garvabex.tv.task.RetrieveCardsTask.CardsCallback() {
                        @Override
                        public void onResult(androidx.leanback.widget.d result) {
                            // Kept in the field as well, because the selection listener reads
                            // rowsAdapter.
                            rowsAdapter = result;
                            a(rowsAdapter);
                            CategoryActivity.instance.hideLoading();
                        }

                        @Override
                        public void onError(String err) {

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contentItems);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The dialog hides the loading view; its only button ends the task's
                    // activities.
                    CategoryActivity.instance.showErrorDialog(errorCode, errorMsg);
                }
            }, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contentInfoHolder);

    }

    private void setupSelectionListener() {
        a(new SelectedItemListener());
    }

    public void updateBackground() {
        // No-op without a selected item; details are shown before the background image request
        // starts.
        if (currentItem != null) {
            CategoryActivity.instance.showDetails(currentItem);
            String url = currentItem.getHdBackgroundImageUrl();
            Glide.a(getActivity())
                    .a(url)
                    .a(new com.b.a.h.d<String, com.b.a.d.d.b.b>() {
                        @Override
                        public boolean a(Exception e, String model, com.b.a.h.b.j<com.b.a.d.d.b.b> target, boolean isFirstResource) {
                            // e may be null; the menu_poster drawable is used as the background
                            // whenever loading fails.
                            if (e!=null) {
                                Log.d(TAG, "Error: " + e.getMessage());
                            }
                            CategoryActivity.instance.setBackground(getResources().
                                    getDrawable(R.drawable.menu_poster, getActivity().getTheme()));
                            return false;
                        }

                        @Override
                        public boolean a(com.b.a.d.d.b.b resource, String model, com.b.a.h.b.j<com.b.a.d.d.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            CategoryActivity.instance.setBackground(resource);
                            return false;
                        }
                    })
                    .a(DateUtils.getScreenWidth(getActivity()), DateUtils.getScreenHeight(getActivity()))
                    .a(new ImageView(getActivity()));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores the details and background of the item kept in the static currentItem.
        updateBackground();
    }

    private final class SelectedItemListener implements av {
        @Override
        public void a(Presenter.ViewHolder itemViewHolder, Object item,
                                   bm.b rowViewHolder, bk row) {

            if (item != null) {
                // Non-ContentItem selections and an adapter whose b() is 0 are ignored and leave
                // the previous details on screen.
                if (item instanceof ContentItem && rowsAdapter.b() > 0) {
                    currentItem = (ContentItem) item;
                    updateBackground();
                    androidx.leanback.widget.d list = (androidx.leanback.widget.d) ((an) rowsAdapter.a(((int)row.m()))).b();
                    // col is zero-based: col 2 in a list whose b() is 10 gives "3 ", then
                    // count_of, then " 10".
                    String posStr = (currentItem.col + 1) + " " + getResources().getString(R.string.count_of) + " " + list.b();
                    CategoryActivity.instance.setPositionCount(posStr);

                    // An m() of 0 shows only the down arrow, even when rowsAdapter.b() is 1. m() +
                    // 1 equal to rowsAdapter.b() shows only the up arrow; anything else shows
                    // both.
                    if (row.m() > 0) {
                        if (row.m() + 1 == rowsAdapter.b()) {
                            CategoryActivity.instance.setUpArrowVisible(true);
                            CategoryActivity.instance.setDownArrowVisible(false);
                        } else {
                            CategoryActivity.instance.setUpArrowVisible(true);
                            CategoryActivity.instance.setDownArrowVisible(true);
                        }
                    } else {
                        CategoryActivity.instance.setUpArrowVisible(false);
                        CategoryActivity.instance.setDownArrowVisible(true);
                    }
                }
            }
        }
    }
}
