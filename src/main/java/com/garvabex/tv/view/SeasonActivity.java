/*
 * Shows the detail screen for one title, either a movie item or a series details object read from
 * SeasonFragment's static fields, and starts the label load that fills both grids. Playback runs
 * fetchVideo, then RetrieveFileLinksTask, then playVideo, which copies the first link and its
 * subtitle into PlaybackFragment statics and starts the player with request code 1;
 * onActivityResult then reloads the labels with refresh set to true. The static instance, mediaUrl
 * and subtitleUrl link the static fetchVideo callback to the instance methods, so onCreate must
 * have run first. From onResume to onPause a one-shot Timer keeps the clock text current,
 * rescheduling itself at each minute boundary.
 */
package com.garvabex.tv.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.model.DetailsBox;
import com.app.model.DetailsBoxWrapper;
import com.app.response.ContentItem;
import com.app.response.MediaUrls;
import com.app.response.MovieDetails;
import com.app.task.RetrieveFileLinksTask;
import com.app.task.SaveValuesTask;
import com.app.util.DateUtils;
import com.garvabex.tv.player.PlaybackFragment;
import com.garvabex.tv.player.VideoExampleActivity;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SeasonActivity extends CommonActivity {

    /**
     * Set in onCreate and not cleared here; static code such as fetchVideo and both fragments'
     * task callbacks reach the activity through it.
     */
    public static SeasonActivity instance;

    static String TAG = "SeasonActivity";

    /**
     * True from onCreate until onDestroy.
     */
    public static boolean active = false;

    ImageView backgroundImage;
    TextView titleView;
    TextView yearView;
    ImageView ratingImage;
    TextView durationView;
    TextView descriptionView;
    TextView actorsView;
    TextView genreView;
    ImageView posterView;
    MaterialProgressBar ratingBar;
    RelativeLayout ratingLayout;
    LinearLayout extraLayout;
    LinearLayout actorsLayout;
    LinearLayout genreLayout;
    RelativeLayout infoLayout;
    TextView dateView;

    Drawable backgroundDrawable;
    Drawable posterDrawable;

    /**
     * Written by the fetchVideo callback just before it calls playVideo, which copies them into
     * PlaybackFragment; they are static so the static callback can store them.
     */
    static String mediaUrl;
    static String subtitleUrl;

    /**
     * Null whenever no tick is pending; the tick checks it on the UI thread to drop a tick that
     * was posted before stopTimer ran.
     */
    Timer timer;
    TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both layout ids are assigned before super.onCreate, so they are already set for anything
        // the superclass does during its own onCreate.
        layoutId = R.layout.activity_season;
        phoneLayoutId = R.layout.activity_season_phone;

        super.onCreate(savedInstanceState);

        // Set once here, so the result is RESULT_OK however the activity finishes.
        setResult(RESULT_OK);

        instance = this;

        active = true;

        loadingLayout  = (RelativeLayout)findViewById(R.id.loading_layout);

        dateView = (TextView)findViewById(R.id.date);
        backgroundImage = (ImageView)findViewById(R.id.imgBkg);
        infoLayout = (RelativeLayout)findViewById(R.id.info);
        titleView = (TextView)findViewById(R.id.title);
        yearView = (TextView)findViewById(R.id.year);
        ratingImage = (ImageView)findViewById(R.id.clasif);
        durationView = (TextView)findViewById(R.id.duration);
        descriptionView = (TextView)findViewById(R.id.description);
        actorsView = (TextView)findViewById(R.id.actors);
        genreView = (TextView)findViewById(R.id.genre);
        posterView = (ImageView)findViewById(R.id.poster);
        ratingBar = (MaterialProgressBar)findViewById(R.id.rating);
        ratingLayout = (RelativeLayout)findViewById(R.id.rlay_rating);
        extraLayout = (LinearLayout)findViewById(R.id.extra);
        actorsLayout = (LinearLayout)findViewById(R.id.lin_actors);
        genreLayout = (LinearLayout)findViewById(R.id.lin_genre);

        // The two checks are independent, but SeasonFragment.setMovie and setSeries each clear the
        // other field, so when set through them only one branch runs.
        if(SeasonFragment.movie != null)
            showMovie(SeasonFragment.movie);
        if(SeasonFragment.series != null)
            showSeries(SeasonFragment.series);

        // refresh false lets refreshLabels and refreshEpisodes restore the stored positions; the
        // movie's id is used when a movie is set, otherwise the series id.
        if(SeasonFragment.movie != null || SeasonFragment.series != null)
            SeasonFragmentLabel.loadLabels(SeasonFragment.movie != null ? SeasonFragment.movie.getIdContent() : SeasonFragment.series.getIdContent(), false);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        active = false;
    }

    @Override
    protected void onResume() {

        super.onResume();

        hideSystemUi();

        // Set at once because the first timer tick may be up to a minute away.
        dateView.setText(Utils.getCurrentDateTime());

        startTimer();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // No tick runs while paused; onResume shows the time again and schedules a fresh tick.
        stopTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from the player: reload the labels and keep the current selection
        if (requestCode == 1) {

            // refresh true becomes skipNextSelection, so neither grid jumps to the stored
            // positions and the first label selection event after the rebuild does not move the
            // episode grid.
            if(SeasonFragment.movie != null || SeasonFragment.series != null)
                SeasonFragmentLabel.loadLabels(SeasonFragment.movie != null ? SeasonFragment.movie.getIdContent() : SeasonFragment.series.getIdContent(), true);
        }
    }

    /**
     * Called from SeasonFragment's Glide listeners with the loaded image or with a fallback
     * drawable if the load failed.
     */
    public void setBackgroundImage(Drawable backgroundImage) {

        backgroundDrawable = backgroundImage;
        // The drawable is kept so openQualityPicker can hand it to QualityActivity as its
        // background drawable.
        this.backgroundImage.setBackground(backgroundImage);
    }

    public void setPosterDrawable(Drawable posterDrawable) {

        // Only stored, not shown here; QualityActivity receives it as its poster drawable.
        this.posterDrawable = posterDrawable;
    }

    /**
     * A null movie does nothing and leaves the views as they were; otherwise every info section is
     * made visible and filled from the item.
     */
    public void showMovie(ContentItem movie) {

        if(movie != null) {

            infoLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.VISIBLE);
            actorsLayout.setVisibility(View.VISIBLE);
            genreLayout.setVisibility(View.VISIBLE);

            titleView.setText(movie.getTitle());

            String year = DateUtils.getYear(movie.getReleaseDate());
            yearView.setText(year);

            // Only a positive resource id is applied; otherwise the view keeps whatever image it
            // already had.
            int ratingImageResourceId = Utils.getRatingIcon(movie.getRated());
            if(ratingImageResourceId > 0)
                ratingImage.setImageDrawable(getResources().getDrawable(ratingImageResourceId, this.getTheme()));

            durationView.setText(DateUtils.formatDuration(movie.getLenght()));

            descriptionView.setText(movie.getPlot());
            actorsView.setText(movie.getActors());
            genreView.setText(movie.getGenre());

            // The catch covers a null and a non-integer star rating: "4" sets progress 4, while
            // "4.5" throws and the bar falls back to 0.
            try {
                ratingBar.setProgress(Integer.parseInt(movie.getStarRating()));
            } catch (Exception ex) {
                ratingBar.setProgress(0);
            }
        }
    }

    /**
     * Same steps as showMovie, applied to a MovieDetails object, with the same null and rating
     * rules.
     */
    public void showSeries(MovieDetails series) {

        if(series != null) {

            infoLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.VISIBLE);
            actorsLayout.setVisibility(View.VISIBLE);
            genreLayout.setVisibility(View.VISIBLE);

            titleView.setText(series.getTitle());

            String year = DateUtils.getYear(series.getReleaseDate());
            yearView.setText(year);

            int ratingImageResourceId = Utils.getRatingIcon(series.getRated());
            if(ratingImageResourceId > 0)
                ratingImage.setImageDrawable(getResources().getDrawable(ratingImageResourceId, this.getTheme()));

            durationView.setText(DateUtils.formatDuration(series.getLenght()));

            descriptionView.setText(series.getPlot());
            actorsView.setText(series.getActors());
            genreView.setText(series.getGenre());

            try {
                ratingBar.setProgress(Integer.parseInt(series.getStarRating()));
            } catch (Exception ex) {
                ratingBar.setProgress(0);
            }
        }
    }

    /**
     * Static so task callbacks can call it, but it works through instance and so needs onCreate to
     * have run. The loading view shown here is hidden in onFileLinks whether or not any link came
     * back.
     */
    public static void fetchVideo(String contentId, String contentType) {

        instance.showLoading();

        DetailsBox box = new DetailsBox();
        box.setContentId(contentId);
        box.setContentType(contentType);

        DetailsBoxWrapper wrappedBox = new DetailsBoxWrapper();
        wrappedBox.setDetailsBox(box);

        RetrieveFileLinksTask fetchFileLinksTask = new RetrieveFileLinksTask(new RetrieveFileLinksTask.FileLinksListener() {

            @Override
            public void onFileLinks(MediaUrls[] mediaUrls) {

                // Only the first entry is used; a null or empty array skips playback but still
                // hides the loading view.
                if(mediaUrls != null && mediaUrls.length > 0) {

                    mediaUrl = mediaUrls[0].getRurlmedia();
                    String subtitle = mediaUrls[0].getRurlmediasubt();
                    // Only .srt subtitles are passed on to the player
                    subtitleUrl = subtitle.contains(".srt") ? subtitle : "";

                    instance.playVideo(contentId, contentType);
                }

                instance.hideLoading();
            }

            @Override
            public void onError(int error, String errorMsg) {

                Log.d(TAG, "Error: " + errorMsg);

                instance.showErrorDialog(error, errorMsg);
            }

        }, instance);

        // The thread-pool executor lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        fetchFileLinksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wrappedBox);
    }

    public void playVideo(String contentId, String contentType) {

        // PlaybackFragment reads these static fields, so they must all be set before the player
        // starts. subtitleUrl is empty when no .srt was offered.
        PlaybackFragment.contentId = contentId;
        PlaybackFragment.contentType = contentType;
        PlaybackFragment.videoUrl = mediaUrl;
        PlaybackFragment.subtitleUrl = subtitleUrl;
        // movie and episode come from the QualityActivity statics that openQualityPicker sets,
        // where qualityDetails is set to null.
        PlaybackFragment.movie = QualityActivity.qualityItem;
        PlaybackFragment.episode = QualityActivity.qualityDetails;

        Intent intent = new Intent(instance, VideoExampleActivity.class);
        // Request code 1 is the value onActivityResult checks before reloading the labels.
        startActivityForResult(intent, 1);
    }

    /**
     * The same request is sent whatever the current favourite flag is; only on success does
     * toggleFavorite flip the local flag and relabel the row, while on error the flag and the
     * label stay as they were.
     */
    public void addToFavorites(String titleId) {

        ContentInfo contentInfo = new ContentInfo();
        contentInfo.setToken3("Fav");
        contentInfo.setToken1(titleId);
        contentInfo.setToken2("9998");

        ContentInfoHolder box = new ContentInfoHolder();
        box.setInfo(contentInfo);

        SaveValuesTask addFavoriteTask = new SaveValuesTask(new SaveValuesTask.ValuesListener() {

            @Override
            public void onSaved(String message) {

                Log.d(TAG, message);

                SeasonFragmentLabel.instance.toggleFavorite();
            }

            @Override
            public void onError(int error, String errorMsg) {

                Log.d(TAG, errorMsg);
            }

        }, instance);

        // Runs on the thread-pool executor like the other tasks here.
        addFavoriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, box);
    }

    /**
     * QualityActivity reads these statics, so they are set before it starts. qualityDetails is
     * cleared and fromDetails is reset for each new pick.
     */
    public void openQualityPicker(ContentItem movie) {

        QualityActivity.qualityItem = movie;
        QualityActivity.qualityDetails = null;
        QualityActivity.posterDrawable = posterDrawable;
        QualityActivity.backgroundDrawable = backgroundDrawable;
        QualityActivity.fromDetails = false;

        // Started without a result request, so onActivityResult does not fire when the picker
        // closes.
        Intent intent = new Intent(this, QualityActivity.class);
        startActivity(intent);
    }

    /**
     * cancel stops the pending tick, purge drops cancelled tasks from the queue, and the null
     * marks the timer as stopped for any tick already posted to the UI thread.
     */
    private void stopTimer()
    {
        if (timer != null) {

            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Schedules one tick rather than a fixed-rate task: each tick calls startTimer again, which
     * discards the old Timer and aims at the next minute boundary, so drift does not build up. For
     * example, if getSecondsToNextMinute returns 45, the tick fires after 45000 ms.
     */
    private void startTimer(){

        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        try {

                            // A tick posted before onPause can still reach the UI thread; a null
                            // timer means the activity is paused, so it neither updates the clock
                            // nor reschedules.
                            if (timer == null) return;
                            dateView.setText(Utils.getCurrentDateTime());
                            startTimer();
                        } catch (Exception ex) {

                            // Keeps the tag to at most 25 characters; the 14-character
                            // "SeasonActivity" is used whole.
                            Log.d(TAG.substring(0, Math.min(25, TAG.length())), "Error: startTimer >> " + ex.getMessage());
                        }
                    }
                });
            }
        };

        int seconds = Utils.getSecondsToNextMinute();
        // Converts seconds to the milliseconds Timer.schedule expects, for example 45 to 45000.
        timer.schedule(timerTask, seconds * 1000);
    }
}
