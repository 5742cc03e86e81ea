/*
 * Checks Utils helpers and the home screen's update notice. The notice test drives
 * DefaultActivity.update with two messages, presses the dialog's positive button and reads the
 * intent it started. The other tests call static Utils methods with sample URLs, extensions,
 * ratings and the current time.
 */
package com.garvabex.tv.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvabex.tv.App;
import com.garvabex.tv.Host;
import com.garvabex.tv.view.DefaultActivity;
import com.garvabex.tv.view.LoginActivity;
import com.primeone.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class UtilsTest {
    /** The home screen's update notice restarts the app at LoginActivity, whose update check downloads and installs it. */
    @Test
    public void updateNoticeLeadsToTheUpdateCheck() throws Exception {
        Host.configured();
        DefaultActivity home = Host.launch(DefaultActivity.class, null);
        home.update(null, "autoupdate_have_update");
        // "autoupdate_have_update" shows no dialog; only "autoupdate_got_update" does.
        assertNull(ShadowAlertDialog.getLatestDialog());

        home.update(null, "autoupdate_got_update");
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.update_ready), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(home).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is set, so the restart leaves none of the old screens under
        // LoginActivity.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void streamTypesByUrlAndExtension() {
        // Queries and fragments are ignored and case does not matter. .mpd gives 0, .ism/Manifest
        // gives 1, .m3u8 gives 2 and .mp4 gives 3. A path with no known ending gives -1, even with
        // a dot in the host name.
        assertEquals(0, Utils.detectStreamType("http://h/v/a.mpd?token=1"));
        assertEquals(1, Utils.detectStreamType("http://h/v/a.ism/Manifest"));
        assertEquals(2, Utils.detectStreamType("http://h/live/a.M3U8"));
        assertEquals(3, Utils.detectStreamType("http://h/v/a.mp4#t=10"));
        assertEquals(-1, Utils.detectStreamType("http://h.com/live"));
        // The extension alone is also accepted regardless of case: "MP4" gives 3.
        assertEquals(3, Utils.detectStreamTypeLower("MP4"));
        assertEquals(-1, Utils.detectStreamTypeLower("avi"));
    }

    @Test
    public void secondsToTheNextMinuteEndOnAFullMinute() {
        long before, after;
        int seconds;
        // The call is repeated until it falls within one wall-clock second, so before is the
        // second it used. For example, at second 45 of a minute, 15 is expected and (before + 15)
        // % 60 is 0.
        do {
            before = System.currentTimeMillis() / 1000;
            seconds = Utils.getSecondsToNextMinute();
            after = System.currentTimeMillis() / 1000;
        } while (before != after);
        // On a full minute the answer is 60, not 0, so the range is 1 to 60.
        assertTrue(seconds >= 1 && seconds <= 60);
        assertEquals(0, (before + seconds) % 60);
    }

    @Test
    public void ratingIconsAndFileExtensions() {
        // Matching ignores case and surrounding spaces ("pg", " R "), and each icon must also load
        // as a drawable.
        String[] rated = {"G", "pg", "PG-13", " R ", "NC-17"};
        int[] icons = {R.drawable.rated_g, R.drawable.rated_pg, R.drawable.rated_pg13, R.drawable.rated_r, R.drawable.rated_nc17};
        for (int i = 0; i < rated.length; i++) {
            assertEquals(rated[i], icons[i], Utils.getRatingIcon(rated[i]));
            assertNotNull(App.instance.getResources().getDrawable(icons[i], null));
        }
        // Unknown or null ratings give 0, meaning no icon.
        assertEquals(0, Utils.getRatingIcon("Unrated"));
        assertEquals(0, Utils.getRatingIcon(null));
        // The extension comes from the path before the query and is lower-cased, so "?x=1.vtt"
        // does not count. A path without one gives "".
        assertEquals("srt", Utils.getFileExtension("http://h/sub/a.SRT?x=1.vtt"));
        assertEquals("", Utils.getFileExtension("http://h.com/sub/a"));
    }
}
