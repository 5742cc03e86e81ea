/*
 * Feeds ProcessSearchTask arrays of empty MovieDetails and records each resulting ListRow as
 * "header (size)". An activity must be set through setActivity first. The task runs on the thread
 * pool, and Host.settle waits for its callback.
 */
package com.garvabex.tv.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.leanback.widget.ListRow;

import com.app.response.MovieDetails;
import com.garvabex.tv.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class ProcessSearchTaskTest {
    /** Pages of six titled "first - last": an exact multiple, a remainder, and no results. */
    @Test
    public void pagesOfSix() {
        ProcessSearchTask.setActivity(Robolectric.setupActivity(Activity.class));
        // 12 results make two full pages. 8 make 1–6 and 7–8, with the last header ending at the
        // count. 0 gives no rows and no error.
        assertEquals(List.of("1 - 6 (6)", "7 - 12 (6)"), pages(12));
        assertEquals(List.of("1 - 6 (6)", "7 - 8 (2)"), pages(8));
        assertEquals(List.of(), pages(0));
    }

    private static List<String> pages(int count) {
        MovieDetails[] items = new MovieDetails[count];
        // Only the number of items matters here; they are all empty.
        for (int i = 0; i < count; i++) items[i] = new MovieDetails();
        List<String> out = new ArrayList<>();
        new ProcessSearchTask(new ProcessSearchTask.SearchCallback() {
            @Override
            public void onResult(List<ListRow> list) {
                // Errors go into the same list, so an error would show up as an unexpected entry.
                for (ListRow row : list) out.add(row.getHeaderItem().getName() + " (" + row.getAdapter().size() + ")");
            }

            @Override
            public void onError(String error) {
                out.add(error);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
        Host.settle();
        return out;
    }
}
