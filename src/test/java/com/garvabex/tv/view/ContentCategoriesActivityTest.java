/*
 * Exercises the genre browser, where a label list in one fragment picks the category whose cards
 * fill the grid in another, both reached through static instance fields. The screen is opened
 * either through the home menu or by setting the static category on both fragments before launch,
 * and titles are read straight from the grid adapter. The overlap test watches
 * ContentCategoriesFragment.activeLoadCount, a static counter shared by all loads, to check that
 * the loading overlay hides only when that counter returns to zero.
 */
package com.garvabex.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.app.response.MovieDetails;
import com.garvabex.tv.Host;
import com.primeone.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class ContentCategoriesActivityTest {
    /** Home menu, Movies, Genres: labels, a grid per label, the selected card's background, a click to details. */
    @Test
    public void genresFromTheMenuFillTheGridAndOpenDetails() throws Exception {
        Host.configured();
        DefaultActivity home = Host.launch(DefaultActivity.class, new Intent());
        Host.click(home, "Movies");
        Host.settle();
        Host.click(home, "Genres");
        // Host.next returns the activity that the Genres click started.
        ContentCategoriesActivity a = (ContentCategoriesActivity) Host.next(home);
        assertTrue(Host.texts(a.getWindow().getDecorView()).containsAll(List.of("Action", "Comedy", "Kids")));
        // The first label's cards are loaded by the time launch settles, so the grid already holds
        // its two titles.
        assertEquals(List.of("Harbor Lights", "Iron Meadow"), titles());
        assertEquals(View.GONE, a.loadingLayout.getVisibility());

        Drawable first = a.backgroundImage.getBackground();
        ContentCategoriesFragment.instance.setSelectedPosition(1);
        // The background changes asynchronously, so the test settles up to 100 times and leaves
        // the loop as soon as the drawable differs from the first one.
        for (int i = 0; i < 100 && a.backgroundImage.getBackground() == first; i++) Host.settle();
        assertNotSame(first, a.backgroundImage.getBackground());

        // Selecting the second label replaces the grid's cards with that genre's titles.
        ContentCategoriesFragmentLabel.instance.setSelectedPosition(1);
        Host.settle();
        assertEquals(List.of("The Borrowed Hat", "Second Breakfast"), titles());
        // The first rlay_poster found under the items view belongs to the first card, here The
        // Borrowed Hat.
        a.findViewById(R.id.items).findViewById(R.id.rlay_poster).performClick();
        DetailActivity details = (DetailActivity) Host.next(a);
        assertTrue(Host.texts(details.getWindow().getDecorView()).contains("The Borrowed Hat"));
    }

    /** Series genres (category 52): a card opens the seasons screen. */
    @Test
    public void seriesCardOpensSeasons() throws Exception {
        ContentCategoriesActivity a = open("52");
        assertEquals(List.of("Northern Station"), titles());
        a.findViewById(R.id.items).findViewById(R.id.rlay_poster).performClick();
        // The seasons screen is what the series card starts; its contents are not inspected here.
        assertTrue(Host.next(a) instanceof SeasonActivity);
    }

    /** Overlapping loads: the overlay stays until the last one has finished. */
    @Test
    public void loadingStaysUntilTheLastOfOverlappingLoads() throws Exception {
        ContentCategoriesActivity a = open("42");
        // The initial load has finished by the time launch returns, so the counter starts at zero.
        assertEquals(0, ContentCategoriesFragment.activeLoadCount);
        // Shows the overlay by hand so its visibility can be observed while the two loads overlap.
        a.showLoading();
        ContentCategoriesFragment.instance.loadContent("602", false);
        ContentCategoriesFragment.instance.loadContent("603", false);
        assertEquals(2, ContentCategoriesFragment.activeLoadCount);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time and sleeps while the looper is idle so background
        // work can post back, stopping the moment the first of the two loads completes; 2000
        // rounds bound the wait.
        for (int i = 0; i < 2000 && ContentCategoriesFragment.activeLoadCount == 2; i++) {
            if (looper.isIdle()) Thread.sleep(5);
            else looper.runOneTask();
        }
        // One load is still running at this point, so the overlay must stay visible.
        assertEquals(1, ContentCategoriesFragment.activeLoadCount);
        assertEquals(View.VISIBLE, a.loadingLayout.getVisibility());
        Host.settle();
        assertEquals(0, ContentCategoriesFragment.activeLoadCount);
        assertEquals(View.GONE, a.loadingLayout.getVisibility());
    }

    /**
     * Both fragments read their static category, so it is set on each before the launch creates
     * them.
     */
    private static ContentCategoriesActivity open(String category) throws Exception {
        Host.configured();
        ContentCategoriesFragmentLabel.setCategory(category);
        ContentCategoriesFragment.setCategory(category);
        return Host.launch(ContentCategoriesActivity.class, new Intent());
    }

    /**
     * Collects the grid adapter's items, each a MovieDetails, in adapter order.
     */
    private static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ContentCategoriesFragment.instance.getAdapter().size(); i++)
            out.add(((MovieDetails) ContentCategoriesFragment.instance.getAdapter().get(i)).getTitle());
        return out;
    }
}
