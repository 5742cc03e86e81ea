package com.garvabex.tv.view;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.garvabex.tv.Host;
import com.google.android.exoplayer2.h.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class LivePlayerActivityTest {

    /** Opens the player as DefaultContentActivity.openPlayer does; returns it once it reported ready or an error. */
    static LivePlayerActivity play(String link, String type, List<String> states) throws Exception {
        ShadowLog.clear();
        LivePlayerActivity.setSource(Host.backendUrl + link, type);
        LivePlayerActivity player = Host.launch(LivePlayerActivity.class, new Intent());
        Host.until(() -> ShadowLog.getLogsForTag("LivePlayerActivity").stream()
                .anyMatch(l -> l.msg.contains("READY") || l.msg.contains("Error")));
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("LivePlayerActivity")) states.add(l.msg.replace("Exoplayer >> ", ""));
        return player;
    }

    @Test
    public void playsHlsAndProgressiveLinksAndShowsTheOverlayOnError() throws Exception {
        Host.configured();
        for (String[] link : new String[][] {{"/media/9010.m3u8", "m3u8"}, {"/media/3010.mp4", "mp4"}}) {
            List<String> states = new ArrayList<>();
            LivePlayerActivity player = play(link[0], link[1], states);
            assertEquals(List.of("STATE_BUFFERING", "STATE_READY"), states);
            assertEquals(View.GONE, player.loadingLayout.getVisibility());
        }

        List<String> states = new ArrayList<>();
        LivePlayerActivity player = play("/media/missing.m3u8", "m3u8", states);
        assertEquals(List.of("STATE_BUFFERING", "Error >> TYPE_SOURCE"), states);
        assertEquals(View.VISIBLE, player.loadingLayout.getVisibility());
        assertEquals(View.GONE, player.progressBar.getVisibility());
    }

    /** Left and come back to, the player plays its link again. */
    @Test
    public void playsAgainWhenTheScreenIsBack() throws Exception {
        Host.configured();
        LivePlayerActivity.setSource(Host.backendUrl + "/media/9010.m3u8", "m3u8");
        ActivityController<LivePlayerActivity> screen = Robolectric.buildActivity(LivePlayerActivity.class, new Intent()).setup();
        assertTrue(Host.until(LivePlayerActivityTest::ready));
        screen.pause().stop();
        ShadowLog.clear();
        screen.restart().resume();
        assertTrue(Host.until(LivePlayerActivityTest::ready));
    }

    static boolean ready() {
        return ShadowLog.getLogsForTag("LivePlayerActivity").stream().anyMatch(l -> l.msg.endsWith("STATE_READY"));
    }

    @Test
    public void choosesTheSourceByType() throws Exception {
        Host.configured();
        LivePlayerActivity player = play("/media/9010.m3u8", "m3u8", new ArrayList<>());
        String url = Host.backendUrl + "/media/3010";
        Object[][] types = {{"mpd", com.google.android.exoplayer2.h.c.d.class},
                {"ISM", com.google.android.exoplayer2.h.e.d.class}, {"hls", com.google.android.exoplayer2.h.d.j.class},
                {"mp4", com.google.android.exoplayer2.h.l.class}, {"flv", null}};
        for (Object[] t : types) {
            LivePlayerActivity.setSource(url, (String) t[0]);
            n source = player.createMediaSource(url, "", (String) t[0]);
            assertEquals(t[0].toString(), t[1], source == null ? null : source.getClass());
            if (source != null) assertEquals(url, source.uri.toString());
        }
    }
}
