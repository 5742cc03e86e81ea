/*
 * Hosts a section screen showing the app version, a clock, a title and the details of the selected
 * card. The title comes from the static pendingTitle, so setPendingTitle must be called before the
 * activity is created. Row loading is deferred to the first onResume, which calls
 * DefaultSectionFragment.instance.loadRows; that fragment must exist by then. The clock updates
 * once per minute while resumed and stops in onPause.
 */
package com.garvabex.tv.view;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultSectionActivity extends CommonActivity {

    String TAG = DefaultSectionActivity.class.getSimpleName();

    public static DefaultSectionActivity instance;

    TextView versionView;
    TextView dateView;
    TextView titleView;
    TextView contentView;
    TextView positionView;
    static String pendingTitle;
    boolean loadPending;

    Timer clockTimer;
    TimerTask clockTask;

    // Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_default_section;
        phoneLayoutId = R.layout.activity_default_section_phone;

        super.onCreate(savedInstanceState);

        instance = this;

        versionView = (TextView) findViewById(R.id.version);
        versionView.setText("v" + Utils.getVersionName(this));
        dateView = (TextView) findViewById(R.id.date);
        titleView = (TextView) findViewById(R.id.txtTitle);
        contentView = (TextView) findViewById(R.id.txtContent);
        positionView = (TextView) findViewById(R.id.txtPosition);

        titleView.setText(pendingTitle);

        // Rows are loaded on the first resume
        loadPending = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUi();

        dateView.setText(Utils.getCurrentDateTime());
        startClock();

        // Load rows

        if (loadPending) {
            // Cleared before loading so later resumes, such as returning from another screen, do
            // not reload the rows.
            loadPending = false;
            DefaultSectionFragment.instance.loadRows();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopClock();
    }

    // Custom methods

    public static void setPendingTitle(String text) {
        pendingTitle = text;
    }

    /**
     * Called by DefaultSectionFragment's selection listener with the item title and its position
     * text.
     */
    public void setDetails(String content, String position) {
        contentView.setText(content);
        positionView.setText(position);
    }

    private void stopClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer.purge();
            clockTimer = null;
        }
    }

    private void startClock() {
        // Cancels any running timer first, because startClock is called both from onResume and
        // from each tick. Only one timer is ever live.
        stopClock();
        clockTimer = new Timer();

        clockTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // stopClock may run between the timer firing and this runnable
                            // reaching the UI thread. The null check then stops the tick from
                            // rescheduling after pause.
                            if (clockTimer == null) return;
                            dateView.setText(Utils.getCurrentDateTime());
                            startClock();
                        } catch (Exception e) {
                            Log.d(TAG, "Error: startTimer >> " + e.getMessage());
                        }
                    }
                });
            }
        };

        // The delay is the seconds until the next minute, in milliseconds. If the helper returns
        // 15, the tick fires 15000 ms later and lands on the minute boundary.
        clockTimer.schedule(clockTask, Utils.getSecondsToNextMinute() * 1000);
    }
}
