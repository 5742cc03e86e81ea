/*
 * Shows a column of season labels followed by one favourite toggle row, and keeps its selection in
 * step with SeasonFragment. loadLabels runs two tasks in sequence: RetrieveCardsTask fetches the
 * title's items with option "203", then SeasonsTask turns them into label strings, an episode
 * array, a selected index and a scroll position. These are stored in statics before refreshLabels
 * rebuilds this grid and calls SeasonFragment.refreshEpisodes. The flags skipNextSelection and
 * ignoreSelection stop a selection made by code in one list from bouncing back and moving the
 * other list.
 */
package com.garvabex.tv.view;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import android.util.Log;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.response.ContentItem;
import com.app.response.MovieDetails;
import com.app.task.RetrieveCardsTask;
import com.garvabex.tv.adapter.SeasonAdapter;
import com.garvabex.tv.holder.SeasonHolder;
import com.garvabex.tv.task.SeasonsTask;
import com.primeone.tv.R;

import java.util.List;

public class SeasonFragmentLabel extends VerticalGridFragment {

    /**
     * Label row restored by refreshLabels, but only when selectedIndex is above 0.
     */
    public static int scrollPosition;

    static String selectedValue;
    static SeasonHolder selectedView;

    static ContentItem movie;
    static MovieDetails series;

    static SeasonFragmentLabel instance;

    public static ContentItem[] episodes;
    public static CharSequence[] episodeTitles;

    private ArrayObjectAdapter rowsAdapter;
    public static int selectedIndex;

    private static final String TAG = SeasonFragmentLabel.class.getSimpleName();

    /**
     * skipNextSelection comes from the refresh argument and swallows the next label selection
     * event; ignoreSelection is set by selectByEpisode just before it moves the selection, so the
     * resulting event does not call selectEpisode back.
     */
    boolean skipNextSelection = false;
    boolean ignoreSelection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        instance = this;

        setupRows();
        setupSelectionListener();
    }

    private void setupRows() {

        VerticalGridPresenter rowPresenter = new VerticalGridPresenter();
        rowPresenter.setNumberOfColumns(1);
        setGridPresenter(rowPresenter);
        rowsAdapter = new ArrayObjectAdapter(new SeasonAdapter(getActivity()));
        setAdapter(rowsAdapter);
    }

    public static void setMovie(ContentItem m) { series = null; movie = m; }

    public static void setSeries(MovieDetails s) { movie = null; series = s; }

    /**
     * Static, but it uses instance and SeasonActivity.instance, so both must exist. SeasonsTask
     * must return its list in the order titles, episodes, selected index, scroll position, or the
     * casts below fail.
     */
    public static void loadLabels(final String titleId, final boolean refresh) {

        ContentInfo contentInfo = new ContentInfo();
        contentInfo.setOptionId("203");
        contentInfo.setToken1(titleId);

        ContentInfoHolder box = new ContentInfoHolder();
        box.setInfo(contentInfo);

        RetrieveCardsTask fetchCardsTask = new RetrieveCardsTask(new RetrieveCardsTask.CardsListener() {

            @Override
            public void onCards(ContentItem[] contents) {

                SeasonsTask loadEpisodesTask = new SeasonsTask(new SeasonsTask.SeasonsCallback() {

                    @Override
                    public void onResult(List<Object> result) {

                        CharSequence[] episodeTitles = (CharSequence[])result.get(0);
                        ContentItem[] episodes = (ContentItem[])result.get(1);
                        selectedIndex = (Integer)result.get(2);
                        scrollPosition = (Integer)result.get(3);

                        SeasonFragmentLabel.episodes = episodes;
                        SeasonFragmentLabel.episodeTitles = episodeTitles;

                        // Both statics are stored first because refreshLabels reads them and
                        // copies them into SeasonFragment.
                        instance.refreshLabels(refresh);

                        SeasonActivity.instance.hideLoading();
                    }

                    @Override
                    public void onError(String errorMsg) { SeasonActivity.instance.showErrorDialog(2, errorMsg); }
                });
                // The fetched array is wrapped as the single element of the task's varargs
                // parameter.
                loadEpisodesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ContentItem[][]{contents});
            }

            @Override
            public void onError(int error, String errorMsg) {

                Log.d(TAG, "Error: " + errorMsg);

                SeasonActivity.instance.showErrorDialog(error, errorMsg);
            }
        }, SeasonActivity.instance);

        fetchCardsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, box);
    }

    /**
     * A favourite flag of "0" gives the add label, and any other value gives the delete label. The
     * arrays are pushed into SeasonFragment and refreshEpisodes runs even when episodeTitles is
     * null; the favourite row reads episodes[0], so episodes must be non-empty whenever there are
     * titles.
     */
    public void refreshLabels(boolean skipNextSelection) {

        this.skipNextSelection = skipNextSelection;

        final String favorite = movie != null ? movie.getFavorite() : series.getFavorite();
        final String favoriteLabel = favorite.equals("0") ? getResources().getString(R.string.add_favorite) : getResources().getString(R.string.delete_favorite);

        SeasonFragment.setEpisodes(episodes);
        SeasonFragment.setEpisodeTitles(episodeTitles);

        if(episodeTitles != null) {

            rowsAdapter = new ArrayObjectAdapter(new SeasonAdapter(getActivity()));

            for (int i = 0; i < episodeTitles.length; i++) {

                String episodeTitle = episodeTitles[i].toString();
                rowsAdapter.add(episodeTitle);
            }

            // The favourite toggle is the last row, after the season labels
            rowsAdapter.add(favoriteLabel + "#div#" + episodes[0].getIdContent());

            setAdapter(rowsAdapter);

            // The check uses selectedIndex, but the position restored is scrollPosition; both come
            // from the same SeasonsTask result.
            if(!skipNextSelection && selectedIndex > 0)
                setSelectedPosition(scrollPosition);
        }

        SeasonFragment.instance.refreshEpisodes(skipNextSelection);
    }

    /**
     * Flips "0" to "1" and any other value to "0", then rewrites only the favourite row. Its index
     * is episodeTitles.length because it was appended after the labels, for example index 3 after
     * three labels.
     */
    public void toggleFavorite() {

        if(movie != null)
            movie.setFavorite(movie.getFavorite().equals("0") ? "1" : "0");
        else
            series.setFavorite(series.getFavorite().equals("0") ? "1" : "0");

        String favoriteCurrent = movie != null ? movie.getFavorite() : series.getFavorite();
        String favoriteLabel = favoriteCurrent.equals("0") ? getResources().getString(R.string.add_favorite) : getResources().getString(R.string.delete_favorite);

        final String data = favoriteLabel + "#div#" + episodes[0].getIdContent();

        rowsAdapter.replace(episodeTitles.length, data);
        // Redraws just that one row, leaving the label rows and their selection alone.
        rowsAdapter.notifyArrayItemRangeChanged(episodeTitles.length, 1);
    }

    private void setupSelectionListener() {

        setOnItemViewSelectedListener(new LabelSelectionListener());
    }

    /**
     * Only String items count. If ignoreSelection is set, the event only clears it; if
     * skipNextSelection is set, the event only clears that; otherwise the second "#div#" field is
     * parsed and the episode grid moves to it, so "Season 1#div#3" calls selectEpisode(3).
     */
    private final class LabelSelectionListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item != null && item instanceof String) {

                if (selectedView != null) {

                    selectedView.setHighlighted(false);
                }

                selectedValue = (String)item;
                selectedView = (SeasonHolder)itemViewHolder;
                selectedView.setHighlighted(true);

                if (!ignoreSelection) {

                    if (skipNextSelection) {

                        skipNextSelection = false;

                    } else {

                        String episodeNumber = selectedValue.split("#div#")[1];
                        SeasonFragment.instance.selectEpisode(Integer.valueOf(episodeNumber));
                    }

                } else {

                    ignoreSelection = false;
                }
            }
        }
    }

    /**
     * Checks every label and does not stop at the first match, so a later matching label wins. A
     * label matches when its first number equals number and differs from the selected label's
     * first number, or when its second number equals number and the selected label has no second
     * number or a different one. For example, with labels "A#div#1#div#2" and "B#div#3#div#4", "A"
     * selected and number 3, row 1 is chosen. selectedValue must already hold a label.
     */
    public void selectByEpisode(int number) {

        // Cleared first so a flag left from an earlier call cannot swallow a selection the user
        // makes.
        ignoreSelection = false;

        // Each label holds "title#div#firstEpisode[#div#secondEpisode]"
        for(int i = 0; i < episodeTitles.length; i++) {

            String[] episodeData = episodeTitles[i].toString().split("#div#");
            String[] selectedData = selectedValue.split("#div#");

            int episode1 = Integer.valueOf(episodeData[1]);
            int episodeSelected = Integer.valueOf(selectedData[1]);

            if(episode1 == number && episodeSelected != episode1) {

                // Set before the move so the selection event it causes does not send selectEpisode
                // back to the episode grid.
                ignoreSelection = true;
                setSelectedPosition(i);

            } else if(episodeData.length > 2) {

                int episode2 = Integer.valueOf(episodeData[2]);

                if(selectedData.length > 2) {

                    int episodeSelected2 = Integer.valueOf(selectedData[2]);

                    if (episode2 == number && episodeSelected2 != episode2) {

                        ignoreSelection = true;
                        setSelectedPosition(i);
                    }

                } else if(episode2 == number) {

                    ignoreSelection = true;
                    setSelectedPosition(i);
                }
            }
        }
    }
}
