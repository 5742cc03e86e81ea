/*
 * Checks the live-channel screen: department labels, channel cards with their guide entries,
 * playing a channel in a fullscreen player, and the back-key steps out of it. Player progress is
 * read from the LiveActivity log tag, whose messages states strips of their prefix so they can be
 * compared as sequences. The static LiveActivity fields currentUrl, fullscreen and player show
 * what is playing. liveType is set before every launch, and the two values used here bring up
 * different channel lists.
 */
package com.garvabex.tv.view;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvabex.tv.Host;
import com.google.android.exoplayer2.h.d.j;
import com.primeone.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class LiveActivityTest {

    /**
     * Returns the LiveActivity log messages in order with the player prefix removed; tests clear
     * the log to begin a fresh sequence.
     */
    static List<String> states() {
        return ShadowLog.getLogsForTag("LiveActivity").stream().map(l -> l.msg.replace("Exoplayer >> ", ""))
                .collect(Collectors.toList());
    }

    /** As the home menu's live entry opens it. */
    static LiveActivity open() throws Exception {
        Host.configured();
        LiveActivity.liveType = "45";
        return Host.launch(LiveActivity.class, new Intent());
    }

    @Test
    public void showsDepartmentsAndChannelsAndPlaysAChannelFullscreen() throws Exception {
        LiveActivity live = open();
        // Guide entries show the current hour, so the expected text is built from the same clock.
        String hour = new SimpleDateFormat("HH:00").format(new Date());
        assertEquals(List.of("News", "Sports"), Host.texts(live.findViewById(R.id.labels)));
        // Each channel's card reads its name, the hour, and then its current and next programme.
        assertEquals(List.of("City News", hour, "Morning News", "Noon Report", "World Report", hour, "Markets", "Weather"),
                Host.texts(live.findViewById(R.id.items)));
        assertEquals(View.GONE, live.findViewById(R.id.loading_channels).getVisibility());

        // The preview height, used later to confirm that fullscreen enlarges the player and back
        // restores it.
        int preview = live.playerView.getLayoutParams().height;
        live.findViewById(R.id.items).findViewById(R.id.capitule_card).performClick();
        assertTrue(Host.until(() -> states().contains("STATE_READY")));
        // Buffering and then ready, with no error in between.
        assertEquals(List.of("STATE_BUFFERING", "STATE_READY"), states());
        assertEquals(View.GONE, live.loadingLayout.getVisibility());
        assertEquals(Host.backendUrl + "/media/ch101.m3u8", LiveActivity.currentUrl);
        assertTrue(LiveActivity.fullscreen);
        assertTrue(live.playerView.getLayoutParams().height > preview);

        // The first back only leaves fullscreen: focus returns to the channel grid and the screen
        // stays open.
        live.onBackPressed();
        assertFalse(LiveActivity.fullscreen);
        assertEquals(preview, live.playerView.getLayoutParams().height);
        assertTrue(LiveFragment.instance.getView().hasFocus());
        assertFalse(live.isFinishing());

        // Selecting the second label reloads the grid, and index 4 is the second channel's name,
        // after the first channel's four texts.
        LiveFragmentLabel.instance.setSelectedPosition(1);
        Host.settle();
        assertEquals("Goal TV", Host.texts(live.findViewById(R.id.items)).get(0));
        assertEquals("Court Side", Host.texts(live.findViewById(R.id.items)).get(4));

        // Outside fullscreen, back finishes the screen.
        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    /** Leaving the screen releases the player; back on it, the same channel plays again. */
    @Test
    public void theSameChannelPlaysAgainAfterTheScreenWasLeft() throws Exception {
        Host.configured();
        LiveActivity.liveType = "45";
        // Built with a controller so the test can pause, stop and restart the same instance.
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, new Intent()).setup();
        Host.settle();
        View channel = screen.get().findViewById(R.id.items).findViewById(R.id.capitule_card);
        channel.performClick();
        assertTrue(Host.until(() -> states().contains("STATE_READY")));
        screen.pause().stop();
        // Stopping the screen releases the shared static player.
        assertNull(LiveActivity.player);
        // Clears the log so that the next READY belongs to the replayed channel.
        ShadowLog.clear();
        screen.restart().resume();
        // The card view kept from before the stop is clicked again on the restarted screen.
        channel.performClick();
        assertTrue(Host.until(() -> states().contains("STATE_READY")));
    }

    /** Radio: a channel whose guide holds a single programme shows it, with no next one. */
    @Test
    public void aChannelWithOneProgrammeShowsNoNextOne() throws Exception {
        Host.configured();
        LiveActivity.liveType = "46";
        LiveActivity live = Host.launch(LiveActivity.class, new Intent());
        String hour = new SimpleDateFormat("HH:00").format(new Date());
        // Jazz Radio's guide holds one entry, so its card has only three texts.
        assertEquals(List.of("Hit Radio", hour, "Top 20", "Classics", "Jazz Radio", hour, "Late Jazz"),
                Host.texts(live.findViewById(R.id.items)));
    }

    @Test
    public void aPlayerErrorRetriesOnceOnlyAfterPlaybackHadStarted() throws Exception {
        LiveActivity live = open();
        String channel = Host.backendUrl + "/media/ch102.m3u8";
        // Plays the channel directly instead of through a card click.
        live.playUrl(channel);
        assertTrue(Host.until(() -> states().contains("STATE_READY")));

        ShadowLog.clear();
        // the stream breaks: the player reports a source error while playing
        LiveActivity.player.a(new j(Uri.parse(Host.backendUrl + "/media/gone.m3u8"), live.mediaDataSourceFactory, null, null),
                false, false);
        assertTrue(Host.until(() -> states().contains("STATE_READY")));
        // An error after READY brings one retry of the channel: buffering, error, buffering,
        // ready.
        assertEquals(List.of("STATE_BUFFERING", "Error >> TYPE_SOURCE", "STATE_BUFFERING", "STATE_READY"), states());
        // The retry replays the channel that was playing, not the failed source.
        assertEquals(channel, LiveActivity.currentUrl);

        ShadowLog.clear();
        // This source fails before it ever reaches READY.
        live.playUrl(Host.backendUrl + "/media/gone.m3u8");
        assertTrue(Host.until(() -> states().contains("Error >> TYPE_SOURCE")));
        Host.settle();
        // No retry follows because playback never started, so the sequence ends at the error.
        assertEquals(List.of("STATE_BUFFERING", "Error >> TYPE_SOURCE"), states());
        // With no retry, currentUrl clears and the loading overlay stays visible.
        assertNull(LiveActivity.currentUrl);
        assertEquals(View.VISIBLE, live.loadingLayout.getVisibility());
    }
}
