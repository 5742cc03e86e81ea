/*
 * Hosts a category browse screen: it sets its layout through CommonActivity, binds the detail,
 * arrow, position and clock views, and then asks CategoryFragment to load content. The fragment
 * reaches back through the static instance field to show loading, error dialogs, details,
 * background, position text and arrows, so instance and loadingLayout must be set before
 * loadContent runs. While resumed, a one-shot Timer refreshes the date text at each minute
 * boundary and reschedules itself, and onPause cancels it and clears the resumed flag.
 */
package com.garvabex.tv.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.response.ContentItem;
import com.app.util.DateUtils;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CategoryActivity extends CommonActivity {
    static String TAG = "CategoryActivity";
    /**
     * Static handle used by CategoryFragment; it holds the most recently created activity.
     */
    static public CategoryActivity instance;
    /**
     * True between onResume and onPause.
     */
    static public boolean resumed = false;

    ImageView backgroundImage;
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
    RelativeLayout infoLayout;
    TextView versionView;
    TextView dateView;

    ImageView upArrow;
    ImageView downArrow;
    TextView positionCountView;

    /**
     * Non-null only while a refresh is scheduled; the tick checks it so that updates are dropped
     * after stopTimer.
     */
    Timer timer;
    TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which passes it to setContentView; no phone layout is
        // given, so this layout is used on every device.
        layoutId = R.layout.activity_category;
        super.onCreate(savedInstanceState);
        // Reports RESULT_OK to a caller that started this activity for a result.
        setResult(RESULT_OK);
        instance = this;

        // Assigned before loadContent, whose showLoading call needs this view.
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        versionView = (TextView) findViewById(R.id.version);
        versionView.setText("v" + Utils.getVersionName(this));
        dateView = (TextView) findViewById(R.id.date);
        positionCountView = (TextView) findViewById(R.id.txtPosCount);

        backgroundImage = (ImageView) findViewById(R.id.imgBkg);
        upArrow = (ImageView) findViewById(R.id.imgUp);
        downArrow = (ImageView) findViewById(R.id.imgDown);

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

        // Depends on CategoryFragment.instance having been assigned by the fragment's onCreate;
        // loadContent then calls back into this activity, so instance (set above) and all views
        // must already be bound.
        CategoryFragment.instance.loadContent();
    }

    public void setBackground(Drawable background) {
        backgroundImage.setBackground(background);
    }

    public void setPositionCount(String positionCount) {
        positionCountView.setText(positionCount);
    }

    public void setUpArrowVisible(boolean visible) {
        upArrow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    public void setDownArrowVisible(boolean visible) {
        downArrow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Fills the info panel from one item, and a null item leaves the screen unchanged. Group "5"
     * or "0" hides the rating, extra, actors and genre blocks; any other group shows them.
     */
    public void showDetails(ContentItem contentItem) {

        if (contentItem != null) {
            infoLayout.setVisibility(View.VISIBLE);
            if (!contentItem.getGroup().equals("5") && !contentItem.getGroup().equals("0")) {
                ratingLayout.setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.VISIBLE);
                actorsLayout.setVisibility(View.VISIBLE);
                genreLayout.setVisibility(View.VISIBLE);
            } else {
                ratingLayout.setVisibility(View.INVISIBLE);
                extraLayout.setVisibility(View.INVISIBLE);
                actorsLayout.setVisibility(View.INVISIBLE);
                genreLayout.setVisibility(View.INVISIBLE);
            }

            titleView.setText(contentItem.getTitle());
            yearView.setText(DateUtils.getYear(contentItem.getReleaseDate()));
            int clasifIcon = Utils.getRatingIcon(contentItem.getRated());
            // Only a positive resource id replaces the icon; otherwise the icon of the previously
            // shown item stays.
            if (clasifIcon > 0) {
                classificationView.setImageDrawable(getResources().getDrawable(clasifIcon, getTheme()));
            }
            String duration = DateUtils.formatDuration(contentItem.getLenght());
            durationView.setText(duration);
            descriptionView.setText(contentItem.getPlot());
            actorsView.setText(contentItem.getActors());
            genreView.setText(contentItem.getGenre());
            // A star rating of "7" sets progress 7, and a missing or non-numeric value falls back
            // to 0.
            try {
                ratingBar.setProgress(Integer.parseInt(contentItem.getStarRating()));
            } catch (Exception e) {
                ratingBar.setProgress(0);
            }
        }
    }

    /**
     * Hides the info panel and resets the background to the app colour; loadContent calls it
     * before new data arrives.
     */
    public void clearDetails() {
        infoLayout.setVisibility(View.INVISIBLE);
        backgroundImage.setBackgroundResource(R.color.app_color_1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        dateView.setText(Utils.getCurrentDateTime());
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        stopTimer();
    }

    /**
     * Cancel plus purge drops any pending tick, and nulling timer makes an already queued UI
     * runnable return without updating.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void startTimer() {
        // Stops any existing timer first, so repeated resumes leave only one timer referenced.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (timer == null) return;
                            dateView.setText(Utils.getCurrentDateTime());
                            // Reschedules a fresh one-shot timer instead of using a fixed period,
                            // so each tick lands on the next minute boundary.
                            startTimer();
                        } catch (Exception e) {
                            Log.d(TAG, "Error: startTimer >> " + e.getMessage());
                        }
                    }
                });
            }
        };
        // The delay is in milliseconds: 15 seconds left to the next minute gives 15000 ms.
        timer.schedule(timerTask, 1000 * Utils.getSecondsToNextMinute());
    }
}
