/*
 * Tests playback. A movie is fetched as JSON from Host.backendUrl and set on DetailFragment, and a
 * quality is played. The intent the detail screen then starts for result is used to build
 * VideoExampleActivity. Player states are read back from log messages under the tag
 * PlaybackFragment. The second test calls createMediaSource directly to see which class is built
 * for each link and subtitle. It is fed by the static fields PlaybackFragment.videoUrl and
 * subtitleUrl, so they must be set before setup and before each call.
 */
package com.garvabex.tv.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.response.ContentItem;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garvabex.tv.Host;
import com.garvabex.tv.view.DetailActivity;
import com.garvabex.tv.view.DetailFragment;
import com.garvabex.tv.view.QualityActivity;
import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.h.q;
import com.google.android.exoplayer2.h.x;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class VideoExampleActivityTest {

    /** Movie 3010 as the stand-in lists it to the user. */
    static ContentItem movie() throws Exception {
        // Jackson reads the response as an array of ContentItem and the first element is used; an
        // empty array would throw here.
        return new ObjectMapper().readValue(new URL(Host.backendUrl + "/aprequests.php?idopt=110&token1=3010&us=501"),
                ContentItem[].class)[0];
    }

    static List<String> states() {
        // Messages logged under the tag PlaybackFragment, in the order they were logged.
        return ShadowLog.getLogsForTag("PlaybackFragment").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Details of 3010, its SD quality (3011) chosen: plays with the .srt merged, then reports the position. */
    @Test
    public void playsTheChosenQualityWithItsSubtitleAndReportsThePosition() throws Exception {
        Host.configured();
        DetailFragment.setMovie(movie());
        DetailActivity detail = Host.launch(DetailActivity.class, new Intent());
        DetailFragment.playMedia("3011");
        Host.settle();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<VideoExampleActivity> video = Robolectric.buildActivity(VideoExampleActivity.class, intent).setup();
        // Host.until waits for the state 3 message. The next assert also requires that state 2
        // came first and that nothing else was logged.
        assertTrue(Host.until(() -> states().contains("Exoplayer >> state 3")));
        assertEquals(List.of("Exoplayer >> state 2", "Exoplayer >> state 3"), states());

        PlaybackFragment fragment = (PlaybackFragment) video.get().getFragmentManager().getFragments().get(0);
        // A fresh source is built and checked: the first of its sources carries the link of
        // quality 3011, and the second, cast to x, has the subrip MIME type.
        q source = (q) fragment.createMediaSource();
        assertEquals(Host.backendUrl + "/media/3011.mp4", source.sources[0].uri.toString());
        assertEquals("application/x-subrip", ((x) source.sources[1]).format.mimeType);

        // The expected bookmark is the starting bookmark plus the 42 seconds the clock is advanced
        // below, as a string. For example, 100 gives "142".
        String expected = String.valueOf(QualityActivity.bookmarkSeconds + 42);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        video.get().onBackPressed();
        // Back and the full teardown happen before the result is handed to the detail activity, in
        // that order.
        video.pause().stop().destroy();
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        Host.settle();
        assertEquals(expected, PlaybackFragment.movie.getBookmarkPosition()); // DetailFragment.movie, the title shown
        // Fetching the movie again checks that the position reached the backend too, not only the
        // copy held in memory.
        assertEquals(expected, movie().getBookmarkPosition());
    }

    @Test
    public void choosesTheSourceByLinkAndTheSubtitleFormatByExtension() throws Exception {
        Host.configured();
        PlaybackFragment.videoUrl = Host.backendUrl + "/media/3010.mp4";
        // With an empty subtitleUrl the source is compared by its own class in the first loop,
        // without being cast to q.
        PlaybackFragment.subtitleUrl = "";
        ActivityController<VideoExampleActivity> video = Robolectric.buildActivity(VideoExampleActivity.class).setup();
        PlaybackFragment fragment = (PlaybackFragment) video.get().getFragmentManager().getFragments().get(0);

        // Each pair is a path and the class name expected under com.google.android.exoplayer2.
        // .mpd, .ism/Manifest, .m3u8 with a query, and any other file such as .mkv each give a
        // different class.
        String[][] links = {{"/live/a.mpd", "h.c.d"}, {"/live/b.ism/Manifest", "h.e.d"}, {"/live/c.m3u8?t=1", "h.d.j"}, {"/m/d.mkv", "h.l"}};
        for (String[] link : links) {
            PlaybackFragment.videoUrl = Host.backendUrl + link[0];
            n source = fragment.createMediaSource();
            assertEquals("com.google.android.exoplayer2." + link[1], source.getClass().getName());
        }

        // Extensions match regardless of case, so "VTT" gives text/vtt. An unknown one such as
        // .ssa leaves format null, which the assert compares as null.
        String[][] subtitles = {{"b.VTT", "text/vtt"}, {"c.ssa", null}};
        for (String[] s : subtitles) {
            PlaybackFragment.subtitleUrl = Host.backendUrl + "/media/" + s[0];
            x subtitle = (x) ((q) fragment.createMediaSource()).sources[1];
            assertEquals(PlaybackFragment.subtitleUrl, subtitle.uri.toString());
            assertEquals(s[1], subtitle.format == null ? null : subtitle.format.mimeType);
        }
    }
}
