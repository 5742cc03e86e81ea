/*
 * Opens the category screen the way a user reaches it. The Featured section is opened through
 * DefaultSectionActivityTest, its first tile is clicked, and the activity started from
 * DefaultActivity.instance is taken. Selection is moved through the rows fragment, and after
 * Host.settle the count text and the visibility of the up and down arrows are checked.
 * CategoryFragment.setCategory chooses the list that a later launch loads.
 */
package com.garvabex.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import com.garvabex.tv.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class CategoryActivityTest {
    /** Home, Featured, OK on the category tile (type 18): its list's rows by genre, the first title's details, count, arrows. */
    @Test
    public void showsRowsByGenreWithDetailsCountAndArrows() throws Exception {
        CategoryActivity a = fromHome();
        ObjectAdapter rows = CategoryFragment.instance.getAdapter();
        // Three genre rows, the third headed Drama. The first title's details fill the info area
        // once the loading view is gone.
        assertEquals(3, rows.size());
        assertEquals("Drama", ((ListRow) rows.get(2)).getHeaderItem().getName());
        assertEquals(View.VISIBLE, a.infoLayout.getVisibility());
        assertEquals("Harbor Lights", a.titleView.getText().toString());
        assertEquals(View.GONE, a.loadingLayout.getVisibility());
        // At the start the first of two items in the first row is selected, and only the down
        // arrow shows.
        assertState(a, "1 of 2", false, true);
    }

    /** "n of m" follows the column and the row's size; arrows: first row down only, middle both, last up only, a lone row none. */
    @Test
    public void countAndArrowsFollowTheSelection() throws Exception {
        CategoryActivity a = fromHome();
        select(0, 1);
        assertState(a, "2 of 2", false, true);
        select(1, 0);
        assertEquals("The Borrowed Hat", a.titleView.getText().toString());
        // The middle row shows both arrows; the last row, holding one item, shows only the up
        // arrow.
        assertState(a, "1 of 2", true, true);
        select(2, 0);
        assertState(a, "1 of 1", true, false);

        CategoryFragment.setCategory("8");
        a = Host.launch(CategoryActivity.class, new Intent());
        // Category 8 loads a single row of three titles, so neither arrow shows.
        assertEquals(1, CategoryFragment.instance.getAdapter().size());
        assertState(a, "1 of 3", false, false);
    }

    private static CategoryActivity fromHome() throws Exception {
        DefaultSectionActivityTest featured = new DefaultSectionActivityTest();
        featured.openFeatured();
        featured.click(0, 0);
        return (CategoryActivity) Host.next(DefaultActivity.instance);
    }

    private static void select(int row, int col) {
        // Selects the row without animation (false), and the task then moves to column col inside
        // it.
        CategoryFragment.instance.getRowsFragment().setSelectedPosition(row, false, new ListRowPresenter.SelectItemViewHolderTask(col));
        Host.settle();
    }

    private static void assertState(CategoryActivity a, String count, boolean up, boolean down) {
        assertTrue(Host.texts(a.getWindow().getDecorView()).contains(count));
        // A hidden arrow must be INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(up ? View.VISIBLE : View.INVISIBLE, a.upArrow.getVisibility());
        assertEquals(down ? View.VISIBLE : View.INVISIBLE, a.downArrow.getVisibility());
    }
}
