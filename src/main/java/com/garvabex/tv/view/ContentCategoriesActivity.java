/*
 * Hosts the content categories screen: it picks its TV or phone layout through CommonActivity and
 * starts the label fragment's load as soon as its views are bound. The static active flag stays
 * true from creation to destruction, and instance exposes the live activity. While the activity is
 * resumed the system bars are hidden, and a self-rescheduling one-shot Timer, cancelled by
 * onPause, refreshes the date text at each minute boundary.
 */
package com.garvabex.tv.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.Timer;
import java.util.TimerTask;

public class ContentCategoriesActivity extends CommonActivity {
    static public ContentCategoriesActivity instance = null;
    static String TAG = "ContentCategoriesActivity";
    static public boolean active = false;
    ImageView backgroundImage;
    TextView versionView;
    TextView dateView;
    Timer timer;
    TimerTask timerTask;
    boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both ids must be set before super.onCreate chooses a layout.
        layoutId = R.layout.activity_content_categories;
        phoneLayoutId = R.layout.activity_content_categories_phone;
        super.onCreate(savedInstanceState);
        instance = this;
        active = true;

        backgroundImage = (ImageView) findViewById(R.id.imgBkg);
        loadingLayout = (RelativeLayout) findViewById(R.id.rlay_loading);
        versionView = (TextView) findViewById(R.id.version);
        versionView.setText("v" + Utils.getVersionName(this));
        dateView = (TextView) findViewById(R.id.date);
        // Relies on ContentCategoriesFragmentLabel.instance having been assigned before this
        // point.
        ContentCategoriesFragmentLabel.instance.loadContent("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    public void setBackground(Drawable background) {
        backgroundImage.setBackground(background);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bars are hidden again on every resume, along with an immediate date refresh before
        // the timer takes over.
        hideSystemUi();
        dateView.setText(Utils.getCurrentDateTime());
        if (firstRun) {
            firstRun = false;
        }
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopTimer();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void startTimer() {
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
                            startTimer();
                        } catch (Exception e) {
                            // TAG has exactly 25 characters, so substring(0, 25) logs the full
                            // tag.
                            Log.d(TAG.substring(0, 25), "Error: startTimer >> " + e.getMessage());
                        }
                    }
                });
            }
        };
        // Same minute-aligned delay as in CategoryActivity: 1000 times the seconds left in the
        // current minute.
        timer.schedule(timerTask, 1000 * Utils.getSecondsToNextMinute());
    }
}
