/*
 * Checks where the home screen's main entries lead. choose clicks an entry of the menu through
 * Host and reads back the activity started for result, with its request code. Each test first
 * calls Host.configured, then launches DefaultActivity into home, then clicks. The second test
 * walks from Movies into its year section and then into one year's grid.
 */
package com.garvabex.tv.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garvabex.tv.Host;
import com.garvabex.tv.settings.SettingsExampleActivity;
import com.garvabex.tv.view.DefaultActivity;
import com.garvabex.tv.view.DefaultActivityTest;
import com.garvabex.tv.view.DefaultContentActivity;
import com.garvabex.tv.view.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class DefaultHolderTest {
    /**
     * Each test sets this before calling choose, which reads started intents from this activity.
     */
    DefaultActivity home;

    /**
     * Returns "<class name> <request code>", or null when the click started nothing for result.
     * Each call consumes one queued intent, so a call must directly follow its click.
     */
    String choose(int entry) {
        Host.click(DefaultActivityTest.menu(), entry);
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        return next == null ? null : next.intent.getComponent().getClassName() + " " + next.requestCode;
    }

    /** Main entries by type: live TV and radio, settings (request 1), a list (favourites) opening the grid. */
    @Test
    public void mainEntriesRouteByType() throws Exception {
        Host.configured();
        home = Host.launch(DefaultActivity.class, null);
        // Entry 2 starts LiveActivity with request code -1 and leaves its static liveType at "45";
        // entry 3 sets it to "46".
        assertEquals(LiveActivity.class.getName() + " -1", choose(2));
        assertEquals("45", LiveActivity.liveType);
        choose(3);
        assertEquals("46", LiveActivity.liveType);
        assertEquals(SettingsExampleActivity.class.getName() + " 1", choose(8));
        assertEquals(DefaultContentActivity.class.getName() + " -1", choose(6));
    }

    /** Movies' "By year" opens a year section; a year opens its titles' grid; Back steps to Movies. */
    @Test
    public void yearSectionOpensYearGridAndBackStepsToMovies() throws Exception {
        Host.configured();
        home = Host.launch(DefaultActivity.class, null);
        // The results of these two clicks are dropped; only the menu titles shown afterwards are
        // checked.
        choose(0);
        choose(2);
        assertEquals(List.of("2019", "2021"), DefaultActivityTest.titles());
        choose(0);
        // Host.next gives the activity that the year entry started. Its texts begin with the year
        // and the first title, and the fourth text is the position "1/2".
        Activity grid = Host.next(home);
        List<String> shown = Host.texts(grid.getWindow().getDecorView());
        assertEquals(List.of("2019", "Harbor Lights"), shown.subList(0, 2));
        assertEquals("1/2", shown.get(3));
        home.onBackPressed();
        Host.settle();
        assertEquals("By year", DefaultActivityTest.titles().get(2));
    }
}
