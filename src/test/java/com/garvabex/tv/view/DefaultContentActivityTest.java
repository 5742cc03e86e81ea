/*
 * Opens the Kids entry of the home menu and checks the grid screen it starts: six columns, a
 * header giving the selected card's title and its 1-based position out of the total, and where
 * each card's click leads. Each click's destination is read from the shadow's next started
 * activity and from the static fields the target screens read, DetailFragment.movie and
 * LivePlayerActivity.sourceUrl.
 */
package com.garvabex.tv.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.leanback.widget.VerticalGridView;

import com.garvabex.tv.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class DefaultContentActivityTest {
    /** Kids: a list entry opens the 6-column grid; position text follows the selection; clicks open details or the media. */
    @Test
    public void gridFollowsSelectionAndOpensDetailsOrMedia() throws Exception {
        Host.configured();
        DefaultActivity home = Host.launch(DefaultActivity.class, null);
        // Index 4 of the main menu is Kids.
        Host.click(DefaultActivityTest.menu(), 4);
        DefaultContentActivity grid = (DefaultContentActivity) Host.next(home);
        assertEquals(6, DefaultContentFragment.instance.getGridPresenter().getNumberOfColumns());
        assertEquals("Kids", grid.titleText.getText().toString());
        // The position is 1-based over the grid's three cards, so the first card reads 1/3.
        assertEquals("Little Fox 1/3", grid.contentText.getText() + " " + grid.positionText.getText());
        VerticalGridView cards = DefaultContentFragment.instance.getView().findViewById(androidx.leanback.R.id.browse_grid);

        Host.click(cards, 0);
        assertEquals(DetailActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // The detail screen takes its card from the static DetailFragment.movie, which the click
        // sets before starting it.
        assertEquals("Little Fox", DetailFragment.movie.getTitle());

        // Clicking also selects, so the header moves to the second card and reads 2/3.
        Host.click(cards, 1);
        assertEquals("Paper Boats 2/3", grid.contentText.getText() + " " + grid.positionText.getText());
        assertEquals(DetailActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // The card's content string reaches the detail screen unchanged.
        assertEquals("3060~SD", DetailFragment.movie.getAllContent());

        // type 9995: the link is fetched and the direct player started with it
        Host.click(cards, 2);
        assertEquals(LivePlayerActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // The link resolves against Host.backendUrl, so the player gets the backend's own media
        // path.
        assertEquals(Host.backendUrl + "/media/9010.m3u8", LivePlayerActivity.sourceUrl);
    }
}
