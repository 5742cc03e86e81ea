/*
 * Detail screen for one title, filled from DetailFragment's static state. It uses movie, a
 * ContentItem, when set, and otherwise channel, a MovieDetails. After binding whichever is
 * present, it asks DetailFragment to load full details for the same id. On return from the player
 * it copies PlaybackFragment.lastPositionSeconds into that object's bookmark. openQuality hands
 * the same state to QualityActivity, and the clock follows the same per-minute timer scheme as the
 * section screen.
 */
package com.garvabex.tv.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.response.ContentItem;
import com.app.response.MovieDetails;
import com.app.util.DateUtils;
import com.garvabex.tv.player.PlaybackFragment;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DetailActivity extends CommonActivity {

    static String TAG = "DetailActivity";

    public static DetailActivity instance;

    TextView dateView;

    RelativeLayout infoLayout;
    TextView titleView;
    TextView yearView;
    ImageView classificationView;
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

    Timer clockTimer;
    TimerTask clockTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_detail;
        phoneLayoutId = R.layout.activity_detail_phone;

        super.onCreate(savedInstanceState);
        // Sets RESULT_OK up front, so the caller gets it however this screen is closed.
        setResult(RESULT_OK);

        instance = this;

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        dateView = (TextView) findViewById(R.id.date);
        infoLayout = (RelativeLayout) findViewById(R.id.info);
        titleView = (TextView) findViewById(R.id.title);
        yearView = (TextView) findViewById(R.id.year);
        classificationView = (ImageView) findViewById(R.id.clasif);
        durationView = (TextView) findViewById(R.id.duration);
        descriptionView = (TextView) findViewById(R.id.description);
        actorsView = (TextView) findViewById(R.id.actors);
        genreView = (TextView) findViewById(R.id.genre);
        posterView = (ImageView) findViewById(R.id.poster);
        ratingBar = (MaterialProgressBar) findViewById(R.id.rating);
        ratingLayout = (RelativeLayout) findViewById(R.id.rlay_rating);
        extraLayout = (LinearLayout) findViewById(R.id.extra);
        actorsLayout = (LinearLayout) findViewById(R.id.lin_actors);
        genreLayout = (LinearLayout) findViewById(R.id.lin_genre);

        // When movie is null, channel must be non-null, because its id is read directly here.
        if (DetailFragment.movie != null) {
            bindItem(DetailFragment.movie);

            DetailFragment.loadMovieDetail(DetailFragment.movie.getIdContent());
        } else {
            bindDetail(DetailFragment.channel);

            DetailFragment.loadMovieDetail(DetailFragment.channel.getIdContent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUi();

        dateView.setText(Utils.getCurrentDateTime());
        startClock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopClock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Updates the bookmark on whichever object this screen was opened with, using the same
        // movie-then-channel rule as onCreate.
        if (requestCode == 1) {
            // Coming back from player

            if (DetailFragment.movie != null) {
                DetailFragment.movie.setBookmarkPosition(PlaybackFragment.lastPositionSeconds);
            } else {
                DetailFragment.channel.setBookmarkPosition(PlaybackFragment.lastPositionSeconds);
            }
        }
    }

    /**
     * A null item changes nothing, leaving the info sections in their previous visibility. A
     * non-null item makes all five sections visible before filling them.
     */
    public void bindItem(ContentItem item) {
        if (item != null) {

            infoLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.VISIBLE);
            actorsLayout.setVisibility(View.VISIBLE);
            genreLayout.setVisibility(View.VISIBLE);

            titleView.setText(item.getTitle());
            yearView.setText(DateUtils.getYear(item.getReleaseDate()));
            // Yields a drawable resource id. A value of 0 or less means no icon, and the previous
            // image is left as is.
            int clasifimg = Utils.getRatingIcon(item.getRated());
            if (clasifimg > 0) {
                classificationView.setImageDrawable(getResources().getDrawable(clasifimg, getTheme()));
            }
            durationView.setText(DateUtils.formatDuration(item.getLenght()));
            descriptionView.setText(item.getPlot());
            actorsView.setText(item.getActors());
            genreView.setText(item.getGenre());
            // A star rating of "4" gives progress 4. A value that is null or not an integer, such
            // as "4.5", throws and falls back to 0.
            try {
                ratingBar.setProgress(Integer.parseInt(item.getStarRating()));
            } catch (Exception e) {
                ratingBar.setProgress(0);
            }
        }
    }

    /**
     * Fills the same views as bindItem, with the same visibility, icon and rating rules, but from
     * a MovieDetails.
     */
    public void bindDetail(MovieDetails details) {
        if (details != null) {

            infoLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.VISIBLE);
            actorsLayout.setVisibility(View.VISIBLE);
            genreLayout.setVisibility(View.VISIBLE);

            titleView.setText(details.getTitle());
            yearView.setText(DateUtils.getYear(details.getReleaseDate()));
            int clasifimg = Utils.getRatingIcon(details.getRated());
            if (clasifimg > 0) {
                classificationView.setImageDrawable(getResources().getDrawable(clasifimg, getTheme()));
            }
            durationView.setText(DateUtils.formatDuration(details.getLenght()));
            descriptionView.setText(details.getPlot());
            actorsView.setText(details.getActors());
            genreView.setText(details.getGenre());
            try {
                ratingBar.setProgress(Integer.parseInt(details.getStarRating()));
            } catch (Exception e) {
                ratingBar.setProgress(0);
            }
        }
    }

    /**
     * Hands state to QualityActivity through its static fields, all assigned before the intent is
     * started. fromDetails is set to true on every open.
     */
    public void openQuality() {
        // Both fields are copied as they are, so exactly one of them may be null, matching how
        // onCreate chose between them.
        QualityActivity.qualityItem = DetailFragment.movie;
        QualityActivity.qualityDetails = DetailFragment.channel;
        QualityActivity.posterDrawable = DetailFragment.posterDrawable;
        QualityActivity.backgroundDrawable = DetailFragment.backgroundDrawable;
        QualityActivity.fromDetails = true;
        Intent intent = new Intent(DetailActivity.this, QualityActivity.class);
        startActivity(intent);
    }

    private void stopClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer.purge();
            clockTimer = null;
        }
    }

    private void startClock() {
        // Ensures only one timer runs, since each tick calls startClock again to schedule the next
        // minute.
        stopClock();
        clockTimer = new Timer();

        clockTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Stops a tick that was already queued from rescheduling after onPause
                            // has cleared the timer.
                            if (clockTimer == null) return;
                            dateView.setText(Utils.getCurrentDateTime());
                            startClock();
                        } catch (Exception e) {
                            // Caps the tag at 25 characters; "DetailActivity" is 14, so it passes
                            // through unchanged.
                            Log.d(TAG.substring(0, Math.min(25, TAG.length())), "Error: startTimer >> " + e.getMessage());
                        }
                    }
                });
            }
        };

        // Waits until the next minute boundary, as in the section screen's clock.
        clockTimer.schedule(clockTask, Utils.getSecondsToNextMinute() * 1000);
    }
}
