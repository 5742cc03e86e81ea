/*
 * Calls DefaultTask's two helpers directly, without running the task, on items that differ only in
 * group.
 */
package com.garvabex.tv.task;

import static org.junit.Assert.assertEquals;

import com.app.response.ContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultTaskTest {
    static ContentItem item(String group) {
        ContentItem item = new ContentItem();
        item.setGroup(group);
        return item;
    }

    /** A menu keeps the leading group-"0" entries only; a list numbers its items "n/count". */
    @Test
    public void menuKeepsLeadingGroupZeroAndListNumbersItems() {
        ContentItem[] items = {item("0"), item("0"), item("1"), item("0")};
        DefaultTask task = new DefaultTask(null);
        // The fourth item is group "0" too but follows a "1", so it is left out: selection stops
        // at the first item of another group.
        assertEquals(List.of(items[0], items[1]), task.selectGroupZero(items));

        List<ContentItem> list = task.assignPositions(items);
        assertEquals(4, list.size());
        // col holds the 1-based number and row the total, so the first item reads 1/4 and the
        // third 3/4.
        assertEquals("1/4 3/4", list.get(0).col + "/" + list.get(0).row + " " + list.get(2).col + "/" + list.get(2).row);
    }
}
