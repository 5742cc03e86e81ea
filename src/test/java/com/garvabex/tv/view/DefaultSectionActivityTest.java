/*
 * Covers the Featured section screen, which lays out rows of cards in a RowsFragment reached
 * through DefaultSectionFragment's static instance. select moves the selection to a row and column
 * and returns the header's content and position text. click selects first, so the header and the
 * clicked card agree, and then clicks that column in the row's grid. Every test starts with
 * openFeatured, which sets screen for the helpers.
 */
package com.garvabex.tv.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.leanback.app.RowsFragment;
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
public class DefaultSectionActivityTest {
    /**
     * Set by openFeatured; select reads this screen's header views, so the helpers must not run
     * before it.
     */
    DefaultSectionActivity screen;

    String select(int row, int col) {
        RowsFragment rows = DefaultSectionFragment.instance.getRowsFragment();
        // SelectItemViewHolderTask moves to the column inside the row once the row is selected,
        // with the scroll not animated.
        rows.setSelectedPosition(row, false, new ListRowPresenter.SelectItemViewHolderTask(col));
        Host.settle();
        return screen.contentView.getText() + " " + screen.positionView.getText();
    }

    void click(int row, int col) {
        select(row, col);
        // The row's holder is a ListRowPresenter holder, and its grid view takes the click at the
        // column index.
        Host.click(((ListRowPresenter.ViewHolder) DefaultSectionFragment.instance.getRowsFragment().getRowViewHolder(row)).getGridView(), col);
    }

    /** Opens Featured (type 5) from the home screen. */
    void openFeatured() throws Exception {
        Host.configured();
        DefaultActivity home = Host.launch(DefaultActivity.class, null);
        // Index 5 of the main menu is Featured.
        Host.click(DefaultActivityTest.menu(), 5);
        screen = (DefaultSectionActivity) Host.next(home);
    }

    /** Featured: a row of menu tiles and a row of content, "n/size" from RetrieveCardsTask's row sizes; tiles and cards route by group. */
    @Test
    public void rowsByGenreShowPositionInRowAndOpenCards() throws Exception {
        openFeatured();
        assertEquals("Featured", screen.titleView.getText().toString());
        ObjectAdapter rows = DefaultSectionFragment.instance.getAdapter();
        // Two rows: the menu tiles at index 0 and a Drama row of content at index 1.
        assertEquals(2, rows.size());
        assertEquals("Drama", ((ListRow) rows.get(1)).getHeaderItem().getName());

        // Positions count within the row: column 1 of the three-tile row reads 2/3, and of the
        // two-card row 2/2.
        assertEquals("Live TV 2/3", select(0, 1));
        assertEquals("Stone Orchard 2/2", select(1, 1));

        click(0, 1);
        assertEquals("45", LiveActivity.liveType);
        // This tile's launch is recorded on the home screen's static instance, not on the section
        // screen.
        assertEquals(LiveActivity.class.getName(), shadowOf(DefaultActivity.instance).getNextStartedActivity().getComponent().getClassName());
        click(0, 2);
        // A search tile sets the static category that SearchFragment reads before SearchActivity
        // is started.
        assertEquals("41", SearchFragment.category);
        assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(1, 0);
        // Within the content row, the first card opens seasons and the second opens details.
        assertEquals(SeasonActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(1, 1);
        assertEquals(DetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Stone Orchard", DetailFragment.movie.getTitle());
    }

    @Test
    public void theClockKeepsOneTimerAndStopsWithTheScreen() throws Exception {
        openFeatured();
        // The clock check is shared with the detail screen's test and reads this screen's fields
        // through suppliers.
        DetailActivityTest.clockKeepsOneTimer(screen, () -> screen.clockTimer, () -> screen.clockTask);
    }
}
