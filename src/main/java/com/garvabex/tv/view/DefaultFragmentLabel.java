/*
 * Shows a single-column Leanback grid of content items. Each row is stored as a two-element array
 * of section and item. Selecting a row highlights its holder and loads that item's HD poster with
 * Glide. The loaded image, or a fallback drawable on failure, goes to
 * DefaultActivity.instance.setPoster. selectCategory rebuilds the rows from a list and preselects
 * one. The fragment, the selected entry and the selected holder sit in static fields, so other
 * code reaches this screen through instance once onCreate has run.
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
import android.widget.ImageView;

import com.app.response.ContentItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.adapter.DefaultAdapter;
import com.garvabex.tv.holder.DefaultHolder;
import com.app.util.DateUtils;
import com.garvabex.tv.util.Sections;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class DefaultFragmentLabel extends VerticalGridFragment {

    private static final String TAG = SeasonFragmentLabel.class.getSimpleName();

    /**
     * Assigned in onCreate, so it points at the most recently created fragment.
     */
    public static DefaultFragmentLabel instance;
    /**
     * Static, so this row entry and the holder below are shared by every instance. The next
     * selection un-highlights the holder that was stored before it.
     */
    static Object selectedItem;
    static DefaultHolder selectedHolder;
    /**
     * Replaced wholesale by selectCategory rather than cleared and refilled.
     */
    private ArrayObjectAdapter rowsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        instance = this;

        setupRows();

        setupListener();
    }

    private void setupRows() {
        VerticalGridPresenter rowPresenter = new VerticalGridPresenter();
        // With one column, the vertical grid behaves as a plain list of rows.
        rowPresenter.setNumberOfColumns(1);
        setGridPresenter(rowPresenter);

        rowsAdapter = new ArrayObjectAdapter(new DefaultAdapter(getActivity()));
        setAdapter(rowsAdapter);
    }

    private void setupListener() {
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }

    /**
     * items must be a List of ContentItem, or the unchecked cast fails when the loop starts. Every
     * item is added, since section only has the default branch. activeIndex ends on the last item
     * whose content type matches the category's code. For example, with types "10", "20", "10" and
     * MOVIES, it ends at 2. With no match, or any other category, it stays 0.
     */
    public void selectCategory(Object items, Sections.Section section, Sections.Section category) {
        rowsAdapter = new ArrayObjectAdapter(new DefaultAdapter(getActivity()));

        int i = 0;
        int activeIndex = 0;
        for (ContentItem item : (List<ContentItem>)items) {
            switch (section) {
                default: {
                    // Index 0 holds the section and index 1 holds the item; showSelectedItem reads
                    // index 1 back from this layout.
                    Object[] entry = new Object[2];
                    entry[0] = section;
                    entry[1] = item;

                    rowsAdapter.add(entry);

                    switch (category) {
                        case KIDS:
                            if (item.getContentType().equals("8")) {
                                activeIndex = i;
                            }
                            break;
                        case SERIES:
                            if (item.getContentType().equals("20")) {
                                activeIndex = i;
                            }
                            break;
                        case MOVIES:
                            if (item.getContentType().equals("10")) {
                                activeIndex = i;
                            }
                            break;
                        case ADULTS:
                            if (item.getContentType().equals("300")) {
                                activeIndex = i;
                            }
                            break;
                    }
                    break;
                }
            }
            i++;
        }

        setAdapter(rowsAdapter);

        // Runs after setAdapter so the position applies to the new rows.
        setSelectedPosition(activeIndex);
    }

    public void showSelectedItem() {
        // Relies on the listener having stored an entry built as in selectCategory.
        Object[] obj = (Object[]) selectedItem;
        ContentItem item = (ContentItem) obj[1];

        // Load selected poster
        loadPoster(item.getHdPosterUrl());
    }

    /**
     * Glide targets a throwaway ImageView that is never attached to the layout. The visible result
     * is delivered only through the listener callbacks. Each callback returns false, which lets
     * Glide carry on with its own handling of that target. The image is sized to 333 by 250 dp,
     * converted to pixels.
     */
    public void loadPoster(String url) {
        Glide.with(getActivity())
                .load(url)
                .listener(new RequestListener<String,GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        if (e != null) {
                            Log.d(TAG, "Error: " + e.getMessage());
                        }
                        DefaultActivity.instance.setPoster(getResources().getDrawable(R.drawable.menu_poster, getActivity().getTheme()));
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b2) {
                        DefaultActivity.instance.setPoster(resource);
                        return false;
                    }
                })
                .override(DateUtils.dpToPx(333, getActivity()), DateUtils.dpToPx(250, getActivity()))
                .into(new ImageView(getActivity()));
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            // A null selection is ignored and leaves the current highlight in place.
            if (item != null) {
                if (selectedHolder != null) {
                    selectedHolder.setHighlighted(false);
                }

                selectedHolder = (DefaultHolder) itemViewHolder;
                selectedHolder.setHighlighted(true);

                selectedItem = item;

                // Show selected item
                showSelectedItem();
            }
        }
    }
}
