/*
 * Runs CheckUpdateTask for this package against an UpdateServer, whose list holds tab-separated
 * lines of package, version code and file. Each listener answer is collected in answers. The task
 * runs on the thread pool, and Host.settle is relied on to wait for its callback before the next
 * check.
 */
package com.garvabex.tv.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.garvabex.tv.App;
import com.garvabex.tv.Host;
import com.garvabex.tv.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.UpdateServer;

/** The update rules: a newer version of this package only; no server, an error (the start goes on without the update). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class CheckUpdateTaskTest {
    /**
     * One entry per check: the URL, or "error " followed by the message.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void onlyANewerVersionOfThisPackageIsTaken() throws Exception {
        Host.serve();
        // With version 1 installed, only the line with 3 is newer. The line with 1 is equal, and
        // the other package's line is skipped despite its 9. With version 3 nothing is newer, and
        // the answer is an empty string.
        UpdateServer updates = new UpdateServer("com.primeone.tv\t1\tsame.apk\ncom.other.app\t9\tother.apk\n"
                + "com.primeone.tv\t3\tnewer.apk\n");
        Utils.savePreference(App.instance, "update_url", updates.start());
        check("1");
        check("3");
        updates.stop();
        // The URL ends in /files/ followed by the file name from the list.
        assertTrue(answers.get(0), answers.get(0).endsWith("/files/newer.apk"));
        assertEquals("", answers.get(1));
    }

    @Test
    public void anUnreachableServerIsAnError() throws Exception {
        Host.serve(); // its update_url has no server behind it
        check("1");
        assertEquals(1, answers.size());
        // Exactly one answer arrives, and it is onError's message, which starts with "Error: " and
        // the connection failure.
        assertTrue(answers.get(0), answers.get(0).startsWith("error Error: Connection refused"));
    }

    private void check(String versionCode) {
        new CheckUpdateTask(new CheckUpdateTask.UpdateListener() {
            @Override
            public void onSuccess(String url) {
                answers.add(url);
            }

            @Override
            public void onError(String error) {
                answers.add("error " + error);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "com.primeone.tv", versionCode);
        Host.settle();
    }
}
