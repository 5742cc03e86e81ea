/*
 * Content list screen that shows a title, the text and grid position of the focused item, and a
 * date clock refreshed at each minute boundary. The title comes from a static field set before
 * launch, and each resume asks DefaultContentFragment to refill its grid. loadMedia fetches file
 * links for an item; when the first link's extension names a streaming format, it stores the url
 * and extension statically and opens LivePlayerActivity.
 */
package com.garvabex.tv.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.DetailsBox;
import com.app.model.DetailsBoxWrapper;
import com.app.response.MediaUrls;
import com.app.task.RetrieveFileLinksTask;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultContentActivity extends CommonActivity {
    public static DefaultContentActivity instance;
    String TAG = DefaultContentActivity.class.getSimpleName();
    TextView versionText;
    TextView dateText;
    TextView titleText;
    TextView contentText;
    TextView positionText;
    Timer clockTimer;
    TimerTask clockTask;
    /**
     * Set through setContentTitle before the activity starts and read once in onCreate.
     */
    static String contentTitle;
    static String mediaUrl;
    static String mediaCaption;
    static String mediaExtension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_default_content;
        phoneLayoutId = R.layout.activity_default_content_phone;
        super.onCreate(savedInstanceState);
        instance = this;

        //UI elements binding
        versionText = (TextView) findViewById(R.id.version);
        versionText.setText("v" + Utils.getVersionName(this));
        dateText = (TextView) findViewById(R.id.date);
        titleText = (TextView) findViewById(R.id.txtTitle);
        contentText = (TextView) findViewById(R.id.txtContent);
        positionText = (TextView) findViewById(R.id.txtPosition);

        titleText.setText(contentTitle);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        dateText.setText(Utils.getCurrentDateTime());
        startClock();

        // Refills the grid from the fragment's static item list on every resume; that call also
        // hides the loading indicator.
        DefaultContentFragment.instance.refreshContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopClock();
    }

    public static void setContentTitle(String sectionTitle) {
        contentTitle = sectionTitle;
    }

    /**
     * position arrives already formatted as "col/row" by the fragment's selection listener.
     */
    public void setContentText(String text, String position) {
        contentText.setText(text);
        positionText.setText(position);
    }

    //region Timer
    private void stopClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer.purge();
            clockTimer = null;
        }
    }

    /**
     * Same minute-aligned scheme as the main menu: one tick at the next minute, and each tick
     * reschedules by calling startClock again.
     */
    private void startClock() {
        stopClock();
        clockTimer = new Timer();
        clockTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A tick already queued after onPause finds the timer null and does
                            // nothing.
                            if (clockTimer == null) return;
                            dateText.setText(Utils.getCurrentDateTime());
                            startClock();
                        } catch (Exception ex) {
                            Log.d(TAG, "Error: startTimer >> " + ex.getMessage());
                        }
                    }
                });
            }
        };
        clockTimer.schedule(clockTask, Utils.getSecondsToNextMinute() * 1000);
    }
    //endregion

    //region Media & player
    public void loadMedia(final String id, String type) {
        instance.showLoading();

        DetailsBox box = new DetailsBox();
        box.setContentId(id);
        box.setContentType(type);

        final RetrieveFileLinksTask.FileLinksListener fileLinksListener = new RetrieveFileLinksTask.FileLinksListener() {
            @Override
            public void onFileLinks(MediaUrls[] links) {
                if (links != null && links.length > 0) {
                    mediaUrl = links[0].getRurlmedia();
                    // The caption is reset on each load rather than taken from the link.
                    mediaCaption = "";
                    mediaExtension = links[0].getRfileext();

                    String extension = mediaExtension.toLowerCase();
                    if (extension.contains("mpd") || extension.contains("ism") || extension.contains("isml") || extension.contains("m3u8") || extension.contains("hls"))
                        instance.openPlayer();
                }
                instance.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "Error: " + message);
                showErrorDialog(code, message);
            }
        };

        DetailsBoxWrapper wrapper = new DetailsBoxWrapper();
        wrapper.setDetailsBox(box);
        new RetrieveFileLinksTask(fileLinksListener, instance).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wrapper);
    }

    public void openPlayer() {
        // A null or empty url never starts the player.
        if (mediaUrl != null && mediaUrl.length() > 0) {
            LivePlayerActivity.setSource(mediaUrl, mediaExtension);
            Intent playerActivity = new Intent(instance, LivePlayerActivity.class);
            instance.startActivity(playerActivity);
        }
    }
    //endregion
}
