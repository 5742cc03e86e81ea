/*
 * Builds episodes from "season:bookmark" strings with Jackson and passes them to buildSeasons as a
 * single group. The result list holds the season labels, the episodes, a position and a season
 * index, in that order. deliverResult hands a built result to the callback.
 */
package com.garvabex.tv.task;

import static org.junit.Assert.*;

import com.app.response.ContentItem;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** SeasonsTask: season labels from the episodes, and the last played episode and its season. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class SeasonsTaskTest {

    /** Episodes as the server lists them: season name and bookmark (s) each. */
    static ContentItem[] episodes(String... seasonAndBookmark) {
        ContentItem[] out = new ContentItem[seasonAndBookmark.length];
        for (int i = 0; i < out.length; i++) {
            String[] sb = seasonAndBookmark[i].split(":");
            // convertValue sets description to the season name and bookmarkPosition to the
            // bookmark. The bookmark stays the string given, so "x" reaches the task unparsed.
            out[i] = new ObjectMapper().convertValue(Map.of("description", sb[0], "bookmarkPosition", sb[1]), ContentItem.class);
        }
        return out;
    }

    static List<Object> build(ContentItem[] items) {
        return new SeasonsTask(null).buildSeasons(new ContentItem[][]{items});
    }

    @Test
    public void labelsSpanEachSeasonsEpisodesAndWithoutBookmarkTheFirstIsLastPlayed() {
        ContentItem[] items = episodes("S1:0", "S1:0", "S1:0", "S2:0", "S2:0");
        List<Object> result = build(items);
        // Expected labels: S1 over episodes 0 to 2, written S1#div#0#div#2, and S2 starting at
        // index 3.
        assertArrayEquals(new CharSequence[]{"S1#div#0#div#2", "S2#div#3"}, (CharSequence[]) result.get(0));
        ContentItem[] contents = (ContentItem[]) result.get(1);
        assertSame(items[4], contents[4]);
        // Episodes keep their identity and get their index in col: 4 for the fifth.
        assertEquals(4, contents[4].col);
        // With no bookmark anywhere, the position and the season index are both 0.
        assertEquals(0, result.get(2));
        assertEquals(0, result.get(3));
    }

    @Test
    public void lastBookmarkedEpisodeGivesThePositionAndItsSeason() {
        List<Object> result = build(episodes("S1:0", "S1:1350", "S2:0", "S2:60", "S2:0", "S3:0"));
        // The last bookmarked episode is index 3 (S2:60), not the earlier one with 1350. Its
        // season, S2, is index 1.
        assertEquals(3, result.get(2));
        assertEquals(1, result.get(3));
    }

    @Test
    public void aBookmarkThatIsNoNumberGivesAnError() {
        List<String> errors = new ArrayList<>();
        SeasonsTask task = new SeasonsTask(new SeasonsTask.SeasonsCallback() {
            public void onResult(List<Object> list) {
                fail();
            }

            public void onError(String error) {
                errors.add(error);
            }
        });
        // buildSeasons returns normally for "x". The failure shows up on delivery as a single
        // onError whose message starts with "Error: ".
        task.deliverResult(task.buildSeasons(new ContentItem[][]{episodes("S1:x")}));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("Error: "));
    }
}
