// Stand-in (media library not served by any registry): the player view, a plain FrameLayout holding the
// player it is given. It draws no video and has no controller.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.af;

public class SimpleExoPlayerView extends FrameLayout {
    af player;

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the library's view shows or hides its playback controls.
     */
    public void setUseController(boolean useController) {
    }

    public void setPlayer(af player) {
        this.player = player;
    }
}
