/*
 * Shows a details screen for one item kept in static fields, either a ContentItem set through
 * setMovie or a MovieDetails set through setChannel, and lets the user play it or toggle its
 * favorite state. One of the two must be set before the fragment is created, because onCreate and
 * onResume load the background from it and setupRows builds the overview row, with its Play and
 * favorite actions, from it. Play goes through playMedia, which fetches file links on a background
 * task and then calls playVideo on the static instance. playVideo copies the playback state into
 * PlaybackFragment and starts the player activity. Loading, error and quality steps go through
 * DetailActivity.instance, so that activity must exist whenever these methods run.
 */
package com.garvabex.tv.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.SparseArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import android.util.Log;
import android.widget.ImageView;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.model.DetailsBox;
import com.app.model.DetailsBoxWrapper;
import com.app.response.ContentItem;
import com.app.response.MediaUrls;
import com.app.response.MovieDetails;
import com.app.task.RetrieveCardsTask;
import com.app.task.RetrieveFileLinksTask;
import com.app.task.SaveValuesTask;
import com.app.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.background.BackgroundHelper;
import com.garvabex.tv.player.PlaybackFragment;
import com.garvabex.tv.player.VideoExampleActivity;
import com.garvabex.tv.adapter.DescriptionPresenter;
import com.garvabex.tv.adapter.ItemRowPresenter;
import com.primeone.tv.R;

public class DetailFragment extends DetailsFragment {
    /**
     * Assigned in each onCreate, so it points at the most recently created fragment; the static
     * callbacks in playMedia and loadMovieDetail reach the screen through it.
     */
    static DetailFragment instance;
    /**
     * At most one of movie and channel is meant to be set, since setMovie, setChannel and
     * loadMovieDetail each clear the other. Every method prefers movie and falls back to channel
     * when movie is null.
     */
    static ContentItem movie;
    static MovieDetails channel;
    /**
     * Holds whatever poster was last put on the overview row, the loaded image or the prime_poster
     * fallback.
     */
    public static Drawable posterDrawable;
    /**
     * Holds whatever background was last applied, the loaded image or the menu_poster fallback.
     */
    public static Drawable backgroundDrawable;

    /**
     * Taken from the item by setMovie, or fixed to "9999" by setChannel. It decides whether the
     * favorite button appears and which path Play takes, and it is sent with each of the three
     * requests below.
     */
    static String contentType;
    /**
     * playMedia fills both from the first returned link, and playVideo copies them into
     * PlaybackFragment.
     */
    static String mediaUrl;
    /**
     * Set to an empty string when the first link's subtitle URL does not contain ".srt".
     */
    static String subtitleUrl;

    /* constants */
    private static final String logTag = DetailsFragment.class.getSimpleName();
    /**
     * Replaced in each onCreate; the background load callbacks use whichever helper is current
     * when they fire.
     */
    private static BackgroundHelper backgroundManager = null;

    /* members */
    boolean backgroundReady;
    /**
     * Created in onCreate and configured in setupRows, which also attaches the action click
     * listener to it.
     */
    private ItemRowPresenter detailPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "onCreate");
        super.onCreate(savedInstanceState);

        // Play is ignored until a background load has finished, successfully or not.
        backgroundReady = false;
        instance = this;
        backgroundManager = new BackgroundHelper(getActivity());
        detailPresenter = new ItemRowPresenter(new DescriptionPresenter());
        // Reads movie or channel at once, so one of them must already be set.
        loadBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the background is applied again when the user comes back to
        // this screen, for example after the player activity.
        loadBackground();
    }

    public void setupRows() {
        // The overview row wraps whichever item is set; movie wins when both are set.
        Object item = movie != null ? movie : channel;

        final DetailsOverviewRow overviewRow = new DetailsOverviewRow(item);
        final SparseArrayObjectAdapter actionsAdapter = new SparseArrayObjectAdapter();
        // Action id 0 is Play and id 1 is the favorite button; the click listener tells them apart
        // by these ids, and toggleFavorite later looks the favorite button up under key 1.
        actionsAdapter.set(0,
        new androidx.leanback.widget.Action(0, getResources().getString(R.string.play_content)));

        String favValue;
        if(movie!=null){
            favValue=movie.getFavorite();
        } else {
            favValue = channel.getFavorite();
        }

        // The favorite button is left out only when the type is "9994" and a movie is shown, so
        // channels always get it. Its label follows the stored value: "0" shows the add label and
        // any other value the delete label.
        if(!contentType.equals("9994") || movie==null){
            //Add favorite button
            actionsAdapter.set(1,
                    new androidx.leanback.widget.Action(1,
                            favValue.equals("0")?getResources().getString(R.string.add_favorite):getResources().getString(R.string.delete_favorite)));
        }

        overviewRow.setActionsAdapter(actionsAdapter);
        String posterUrl;
        if(movie!=null){
            posterUrl = movie.getHdPosterUrl();
        } else {
            posterUrl = channel.getHdPosterUrl();
        }
        //Set detail poster
        Glide.with(getActivity())
                .load(posterUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s,
                                     Target<GlideDrawable> target, boolean isFirstResource) {
                        // On a failed load the bundled prime_poster is shown instead, so the row
                        // still gets an image. Returning false lets Glide go on with its own
                        // failure handling.
                        if (e != null) {
                            Log.d(logTag, e.getMessage());
                        }
                        posterDrawable = getResources().getDrawable(R.drawable.prime_poster,
                                getActivity().getTheme());
                        overviewRow.setImageDrawable(posterDrawable);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource,
                                     String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The drawable reaches the screen only through this callback; the new
                        // ImageView given to into() is never added to a layout and serves only as
                        // the request target.
                        posterDrawable = resource;
                        overviewRow.setImageDrawable(resource);
                        return false;
                    }
                })
                .override(DateUtils.getScreenWidth(getActivity()), DateUtils.getScreenHeight(getActivity()))
                .into(new ImageView(getActivity()));
        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
        // The overview row starts in the small state.
        detailPresenter.setInitialState(ItemRowPresenter.STATE_SMALL);

        Log.e(logTag, "mFwdorPresenter.getInitialState: " + detailPresenter.getInitialState());
        detailPresenter.setBackgroundColor(DateUtils.getColor(getActivity(), R.color.trn_colorPrimaryDark));
        detailPresenter.setActionsBackgroundColor(DateUtils.getColor(getActivity(), R.color.trn_black_detail));
        // The selector picks a presenter by row class: the configured detailPresenter for the
        // overview row, a plain ListRowPresenter for any ListRow. Only the overview row is added
        // here.
        classPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailPresenter);
        classPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
        androidx.leanback.widget.ArrayObjectAdapter rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(classPresenterSelector);
        rowsAdapter.add(overviewRow);
        // Each call replaces the whole adapter, which is how loadMovieDetail refreshes the screen.
        // toggleFavorite relies on the overview row sitting at index 0.
        setAdapter(rowsAdapter);

        detailPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(androidx.leanback.widget.Action action) {
                // Play does nothing until backgroundReady is true. Type "9994" then fetches links
                // for the movie id and plays straight away, and every other type, including
                // channels, hands over to DetailActivity.openQuality.
                if(action.getId()==0){
                    if(backgroundReady){
                        if (contentType.equals("9994")){
                            playMedia(movie.getIdContent());
                        } else {
                            DetailActivity.instance.openQuality();
                        }
                    }
                } else  if(action.getId()==1){
                    // The favorite request uses the id of whichever item is shown.
                    String idToSearch;
                    if(movie!=null){
                        idToSearch = movie.getIdContent();
                    } else {
                        idToSearch = channel.getIdContent();
                    }
                    toggleFavorite(idToSearch);
                }
            }
        });
    }

    /**
     * item must not be null, since its content type is read at once; any shown channel is cleared.
     */
    public static void setMovie(ContentItem item) {
        channel = null;
        movie = item;
        contentType = item.getContentType();
    }

    /**
     * Channels always get the fixed type "9999", so they always show the favorite button and their
     * Play always goes to openQuality.
     */
    public static void setChannel(MovieDetails itemChannel) {
        movie = null;
        channel = itemChannel;
        contentType = "9999";
    }

    /**
     * Both callbacks set backgroundReady, so Play becomes usable after a failed load too, with the
     * menu_poster fallback shown as background.
     */
    public void loadBackground() {
        String backgroundUrl;
        if (movie!=null){
            backgroundUrl = movie.getHdBackgroundImageUrl();
        } else {
            backgroundUrl = channel.getHdBackgroundImageUrl();
        }
        Glide.with(getActivity())
                .load(backgroundUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s,
                                     Target<GlideDrawable> target, boolean isFirstResource) {
                        if (e != null) {
                            Log.d(logTag, e.getMessage());
                        }
                        backgroundDrawable = getResources().getDrawable(R.drawable.menu_poster,
                                getActivity().getTheme());
                        backgroundManager.setBackgroundDrawable(backgroundDrawable);
                        backgroundReady = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource,
                                     String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        backgroundDrawable = resource;
                        backgroundManager.setBackgroundDrawable(resource);
                        backgroundReady = true;
                        return false;
                    }
                })
                .override(DateUtils.getScreenWidth(getActivity()), DateUtils.getScreenHeight(getActivity()))
                .into(new ImageView(getActivity()));
    }

    public static void playMedia(final String contentId) {
        // The loading indicator shown here is hidden in onFileLinks.
        DetailActivity.instance.showLoading();

        DetailsBox box = new DetailsBox();
        box.setContentId(contentId);
        // The request carries the id and the current contentType.
        box.setContentType(contentType);

        DetailsBoxWrapper boxWrapper = new DetailsBoxWrapper();
        boxWrapper.setDetailsBox(box);

        // load the media links from server and start playback [ASYNC]
        RetrieveFileLinksTask fileLinksTask = new RetrieveFileLinksTask(new RetrieveFileLinksTask.FileLinksListener() {

            @Override
            public void onFileLinks(MediaUrls[] links) {
                // With null or empty links nothing plays, but the loading indicator is still
                // hidden.
                if (links != null) {
                    if (links.length > 0) {
                        // Only the first link is used.
                        mediaUrl = links[0].getRurlmedia();
                        String url = links[0].getRurlmediasubt();
                        // Any subtitle URL without ".srt" in it is dropped; for example, "a.srt"
                        // is kept while "a.vtt" becomes "".
                        if(!url.contains(".srt")){
                            url="";
                        }
                        subtitleUrl = url;
                        // The contentId given to playMedia becomes the stream key that playVideo
                        // writes onto the item.
                        instance.playVideo(contentId, contentType);
                    }
                }
                DetailActivity.instance.hideLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(logTag, "Error: " + message);
                DetailActivity.instance.showErrorDialog(errorCode, message);
            }
        }, DetailActivity.instance);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with the other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        fileLinksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, boxWrapper);
    }

    /**
     * Fetches the full item for id and shows it as a movie, replacing any channel. The request
     * carries the content type in optionId and the id in token1.
     */
    public static void loadMovieDetail(String id){
        String idToSearch = id;
        ContentInfo ci = new ContentInfo();
        ci.setOptionId(contentType);
        ci.setToken1(idToSearch);
        ContentInfoHolder cl = new ContentInfoHolder();
        cl.setInfo(ci);

        //Get movie information
        RetrieveCardsTask cardsTask = new RetrieveCardsTask(new RetrieveCardsTask.CardsListener() {
            @Override
            public void onCards(ContentItem[] items) {
                Log.d(logTag, "loadMovieDetail");
                // Only the first returned item is used; with an empty array nothing on screen is
                // updated.
                if(items.length>0){
                    //Set the movie information
                    movie = items[0];
                    channel = null;
                    // setupRows rebuilds the adapter from the new movie, so the poster and both
                    // action labels follow it.
                    instance.setupRows();
                    DetailActivity.instance.hideLoading();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(logTag, "Error: " + message);
                DetailActivity.instance.showErrorDialog(errorCode,message);
            }

        }, DetailActivity.instance);
        cardsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cl);
    }

    /**
     * Stores streamKey as the shown item's id and passes the playback state through
     * PlaybackFragment's static fields. The player activity is started only after every field has
     * been set.
     */
    public void playVideo(String streamKey, String contentType){
        if (movie!=null){
            movie.setIdContent(streamKey);
        } else {
            channel.setIdContent(streamKey);
        }

        // The intent carries no extras, so the player reads everything from these fields. movie
        // and episode mirror whichever item is shown here, and the other one is null.
        PlaybackFragment.contentId = streamKey;
        PlaybackFragment.subtitleUrl = subtitleUrl;
        PlaybackFragment.contentType = contentType;
        PlaybackFragment.videoUrl = mediaUrl;
        PlaybackFragment.movie = movie;
        PlaybackFragment.episode = channel;

        //Start player
        Intent intent = new Intent(DetailActivity.instance, VideoExampleActivity.class);
        DetailActivity.instance.startActivityForResult(intent, 1);
    }

    /**
     * In the request, token3 "Fav" marks it as a favorite save, token1 carries
     * the id and token2 the content type.
     */
    public void toggleFavorite(String idContent){
        ContentInfo ci = new ContentInfo();
        ci.setToken3("Fav");
        ci.setToken1(idContent);
        ci.setToken2(contentType);
        ContentInfoHolder cl = new ContentInfoHolder();
        cl.setInfo(ci);

        //Save the favorite state and switch the button label
        SaveValuesTask saveFav = new SaveValuesTask(new SaveValuesTask.ValuesListener() {
            @Override
            public void onSaved(String content) {
                Log.d(logTag, content);
                // This callback fires only after setupRows has run: the overview row is at index 0
                // and the favorite button is under key 1. In the code here toggleFavorite is
                // called only from the action 1 click, so that button exists.
                DetailsOverviewRow row = (DetailsOverviewRow)getAdapter().get(0);
                SparseArrayObjectAdapter actionsAdapter =(SparseArrayObjectAdapter)row.getActionsAdapter();
                androidx.leanback.widget.Action action=(androidx.leanback.widget.Action)actionsAdapter.lookup(1);
                // The label flips whatever the reply says: the add label becomes delete, and
                // anything else becomes add.
                if(action.getLabel1().equals(getResources().getString(R.string.add_favorite))){
                    action.setLabel1(getResources().getString(R.string.delete_favorite));
                } else {
                    action.setLabel1(getResources().getString(R.string.add_favorite));
                }
                // Only position 1 is marked changed, so only the favorite button redraws with its
                // new label.
                actionsAdapter.notifyArrayItemRangeChanged(1, 1);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(logTag, message);
            }

        }, DetailActivity.instance);
        saveFav.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cl);
    }
}
