/*
 * Hosts the playback layout in full screen. It keeps the screen on for as long as the activity
 * lives, hides the system UI again on every resume, and always closes with RESULT_OK.
 */
package com.garvabex.tv.player;

import android.os.Bundle;
import android.view.WindowManager;

import com.garvabex.tv.view.CommonActivity;
import com.primeone.tv.R;

/**
 * Shows PlaybackFragment. The detail and season screens start it with request code 1 and reload
 * when it finishes.
 */
public class VideoExampleActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_video_example;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void finish() {
        // This is set in finish itself, so every way of closing reports RESULT_OK, including the
        // back key, whose default handling calls finish.
        setResult(RESULT_OK);
        super.finish();
    }
}
