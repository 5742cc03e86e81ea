/*
 * Checks how RetrieveLiveTask parses live-channel XML. The first test reads from the configured
 * test backend, and the second replaces the fetch with fixed text through answering. Both call
 * fetchLiveChannels directly, without running the task, and pass a null listener. Results and
 * failures are therefore seen only through the return value and errorCode.
 */
package com.app.task;

import static org.junit.Assert.*;

import android.app.Activity;

import com.app.response.LiveItem;
import com.app.response.PlaybackInfo;
import com.garvabex.tv.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.springframework.web.util.UriComponentsBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class RetrieveLiveTaskTest {

    /** A task whose server answers {@code xml}. */
    static RetrieveLiveTask answering(String xml, Activity activity) {
        // The anonymous subclass overrides fetchRaw, so the whole parse runs on xml with no
        // network request.
        return new RetrieveLiveTask(null, activity) {
            @Override
            protected String fetchRaw(UriComponentsBuilder fetch) {
                return xml;
            }
        };
    }

    @Test
    public void readsTheDepartmentsItemAndChannelsWithTheirProgrammes() throws Exception {
        Host.configured();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // List "45" with token1 "2"; the first item is the departments entry, whose url carries
        // the comma-separated department list and which has no child items.
        List<LiveItem> items = new RetrieveLiveTask(null, activity).fetchLiveChannels(TasksTest.holder("45", "2", null, null)).getItems();
        assertEquals(3, items.size());
        assertEquals("1-News,2-Sports", items.get(0).getUrl());
        assertTrue(items.get(0).getChildItems().isEmpty());

        LiveItem channel = items.get(2);
        assertEquals("Court Side", channel.getTitle());
        // Channel stream and icon URLs come back absolute on the test backend, and the icon URL is
        // held in the text field.
        assertEquals(Host.backendUrl + "/media/ch202.m3u8", channel.getUrl());
        assertEquals(Host.backendUrl + "/img/ch202.png", channel.getText());
        List<PlaybackInfo> programmes = channel.getChildItems();
        assertEquals(3, programmes.size());
        assertEquals("Replay", programmes.get(1).getTITLE());
        // PLAYSTART is a numeric string; the first two programmes of this channel start 3600
        // apart.
        assertEquals(3600, Long.parseLong(programmes.get(1).getPLAYSTART()) - Long.parseLong(programmes.get(0).getPLAYSTART()));
    }

    @Test
    public void aMalformedAnswerIsAnError() throws Exception {
        Host.configured();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // One answer is a truncated document; the other is well-formed but its item lacks the
        // attributes the parser needs.
        String[] answers = {"<Items><Item EpisodeNumber=\"0\"", "<Items><Item title=\"No attributes\"/></Items>"};
        for (String xml : answers) {
            RetrieveLiveTask task = answering(xml, activity);
            assertNull(task.fetchLiveChannels(TasksTest.holder("45", "0", null, null)));
            // A malformed answer gives error code 2, while a failed connection gives 1 in
            // TasksTest.
            assertEquals(2, task.errorCode);
        }
    }
}
