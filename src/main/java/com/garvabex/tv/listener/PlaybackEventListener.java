/*
 * Only load errors are handled. Each one is logged under the tag PlaybackEventListener, and
 * nothing else is done with it.
 */
package com.garvabex.tv.listener;

import android.util.Log;

import com.google.android.exoplayer2.h.n;

import java.io.IOException;

/**
 * Event listener of the media sources: logs their load errors.
 */
public class PlaybackEventListener implements n.EventListener {

    @Override
    public void onLoadError(IOException error) {
        Log.e("PlaybackEventListener", "Load error: " + error);
    }
}
