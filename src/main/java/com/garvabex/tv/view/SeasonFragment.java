/*
 * Shows the episodes of the current title in a single-column grid and loads its background and
 * poster images for SeasonActivity. SeasonFragmentLabel stores the episode array here and calls
 * refreshEpisodes to rebuild the grid. Selecting an episode passes its col to
 * SeasonFragmentLabel.selectByEpisode so the label column follows, and the label column moves this
 * grid through selectEpisode. State lives in statics reached through the instance fields, so
 * SeasonActivity.instance and SeasonFragmentLabel.instance must exist before images finish loading
 * or an episode is selected.
 */
package com.garvabex.tv.view;

import android.os.Bundle;
import android.os.Handler;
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
import com.app.response.MovieDetails;
import com.app.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.adapter.CapituleAdapter;
import com.garvabex.tv.holder.EpisodeHolder;
import com.primeone.tv.R;

public class SeasonFragment extends VerticalGridFragment {

    /**
     * The holder highlighted last; the selection listener un-highlights it when another episode is
     * selected.
     */
    static ContentItem selectedItem;
    static EpisodeHolder selectedView;

    /**
     * setMovie and setSeries each null the other field, so the "movie != null ? … : series"
     * choices below pick the one that was set last.
     */
    static ContentItem movie;
    static MovieDetails series;

    public static SeasonFragment instance;

    public static ContentItem[] episodes;
    public static CharSequence[] episodeTitles;

    private ArrayObjectAdapter rowsAdapter;
    /**
     * Last position passed to selectEpisode; refreshEpisodes restores
     * SeasonFragmentLabel.selectedIndex instead.
     */
    public static int selectedIndex;

    private static final String TAG = SeasonFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        instance = this;

        // The empty adapter is in place before the image loads and the listener, and
        // refreshEpisodes later replaces it.
        setupRows();

        loadImages();

        setupSelectionListener();
    }

    private void setupRows() {

        VerticalGridPresenter rowPresenter = new VerticalGridPresenter();
        rowPresenter.setNumberOfColumns(1);
        setGridPresenter(rowPresenter);
        rowsAdapter = new ArrayObjectAdapter(new CapituleAdapter(getActivity()));
        setAdapter(rowsAdapter);
    }

    public static void setMovie(ContentItem m) { series = null; movie = m; }

    public static void setSeries(MovieDetails s) { movie = null; series = s; }

    public static void setEpisodes(ContentItem[] e) { episodes = e; }
    public static void setEpisodeTitles(CharSequence[] titles) { episodeTitles = titles; }

    /**
     * Builds a new adapter on each call instead of changing the old one; when episodes is null the
     * grid is left untouched. skipNextSelection true leaves the selection where the new adapter
     * puts it, and index 0 is not restored because it is the first row.
     */
    public void refreshEpisodes(boolean skipNextSelection) {

        if(episodes != null) {

            rowsAdapter = new ArrayObjectAdapter(new CapituleAdapter(getActivity()));

            for (int i = 0; i < episodes.length; i++) {

                ContentItem episode = episodes[i];
                rowsAdapter.add(episode);
            }

            setAdapter(rowsAdapter);

            getView().requestFocus();

            if(!skipNextSelection && SeasonFragmentLabel.selectedIndex > 0) {

                // Restore the selection once the new adapter has been laid out
                Handler handler = new Handler();
                // The 250 ms delay gives the grid time to bind the new adapter before the position
                // is set.
                handler.postDelayed(new Runnable() {

                    public void run() {

                        setSelectedPosition(SeasonFragmentLabel.selectedIndex);
                        getView().requestFocus();
                    }
                }, 250);
            }
        }
    }

    /**
     * A number at or past the end is ignored: with 10 episodes, 10 or more leaves the selection
     * unchanged.
     */
    public void selectEpisode(int number) {

        if(episodes != null && number < episodes.length) {

            selectedIndex = number;
            setSelectedPosition(selectedIndex);
        }
    }

    public void requestRowFocus() {

        getView().requestFocus();
    }

    /**
     * Two independent Glide loads sized to the screen. Each goes into a throwaway ImageView, so
     * only the listener results matter: success hands the drawable to SeasonActivity, and failure
     * hands over a bundled fallback. Returning false lets Glide finish its normal handling into
     * that view.
     */
    public void loadImages() {

        if(movie != null || series != null) {

            final String backgroundImageUrl = movie != null ? movie.getHdBackgroundImageUrl() : series.getHdBackgroundImageUrl();

            Glide.with(getActivity()).load(backgroundImageUrl).listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {

                    if (e != null) {

                        Log.d(TAG, "Error: " + e.getMessage());
                    }

                    // The fallback keeps the background from staying empty when the URL is missing
                    // or the load fails.
                    SeasonActivity.instance.setBackgroundImage(getResources().getDrawable(R.drawable.menu_poster, getActivity().getTheme()));

                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    SeasonActivity.instance.setBackgroundImage(resource);

                    return false;
                }

            }).override(DateUtils.getScreenWidth(getActivity()), DateUtils.getScreenHeight(getActivity())).into(new ImageView(getActivity()));

            final String posterUrl = movie != null ? movie.getHdPosterUrl() : series.getHdPosterUrl();

            Glide.with(getActivity()).load(posterUrl).listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {

                    if (e != null) {

                        Log.d(TAG, "Error: " + e.getMessage());
                    }

                    // The poster is only stored by SeasonActivity, for later use by the quality
                    // picker.
                    SeasonActivity.instance.setPosterDrawable(getResources().getDrawable(R.drawable.prime_poster, getActivity().getTheme()));

                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    SeasonActivity.instance.setPosterDrawable(resource);

                    return false;
                }

            }).override(DateUtils.getScreenWidth(getActivity()), DateUtils.getScreenHeight(getActivity())).into(new ImageView(getActivity()));
        }
    }

    private void setupSelectionListener() {

        setOnItemViewSelectedListener(new SeasonSelectionListener());
    }

    /**
     * Items that are not ContentItem are ignored; otherwise the previous holder is un-highlighted,
     * the new one highlighted, and the item's col forwarded so the label column can move to the
     * matching label.
     */
    private final class SeasonSelectionListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item != null && item instanceof ContentItem) {

                if (selectedView != null) {

                    selectedView.setHighlighted(false);
                }

                selectedItem = (ContentItem)item;
                selectedView = (EpisodeHolder)itemViewHolder;
                selectedView.setHighlighted(true);

                SeasonFragmentLabel.instance.selectByEpisode(selectedItem.col);
            }
        }
    }
}
