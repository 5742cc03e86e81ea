/*
 * Checks the home screen's menu, its header texts and the poster of the selected entry, and how
 * entering and leaving a section swaps the menu's entries. MAIN is the expected order of the main
 * section. menu and titles are shared helpers, reading DefaultFragmentLabel's static instance,
 * that other screens' tests use to click entries by position and to read the menu.
 */
package com.garvabex.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.app.response.ContentItem;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garvabex.tv.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class DefaultActivityTest {
    /**
     * Positions in this list are the indices other tests click, such as 4 for Kids and 5 for
     * Featured.
     */
    static final List<String> MAIN = List.of("Movies", "Series", "Live TV", "Radio", "Kids", "Featured", "Favourites", "Adults", "Settings");

    public static VerticalGridView menu() {
        // The label fragment's leanback browse_grid is the view that Host.click targets by
        // position.
        return DefaultFragmentLabel.instance.getView().findViewById(androidx.leanback.R.id.browse_grid);
    }

    /** The titles of the home menu's entries. */
    public static List<String> titles() {
        ObjectAdapter entries = DefaultFragmentLabel.instance.getAdapter();
        List<String> out = new ArrayList<>();
        // Each adapter entry is an Object array whose second element is the ContentItem; its title
        // is the label shown.
        for (int i = 0; i < entries.size(); i++) out.add(((ContentItem) ((Object[]) entries.get(i))[1]).getTitle());
        return out;
    }

    @Test
    public void mainSectionPosterUserExpiryAndBack() throws Exception {
        Host.configured();
        DefaultActivity home = Host.launch(DefaultActivity.class, null);
        assertEquals(MAIN, titles());
        assertEquals("Demo User", home.titleText.getText().toString());
        assertEquals("2030-12-31", home.expirationText.getText().toString());
        // The date text depends on the clock, so only its presence is checked.
        assertTrue(home.dateText.getText().length() > 0);

        // the selected entry's poster is the one the server names, not the fallback
        Drawable first = home.posterView.getDrawable();
        DefaultFragmentLabel.instance.setSelectedPosition(1);
        // Host.until waits for the poster drawable to change, since the image arrives
        // asynchronously.
        assertTrue(Host.until(() -> home.posterView.getDrawable() != first));
        assertTrue(home.posterView.getDrawable() instanceof GlideBitmapDrawable);

        // Entry 0, Movies, opens in place: the header shows the section's name and the expiration
        // text clears.
        Host.click(menu(), 0);
        assertEquals("Movies", home.titleText.getText().toString());
        assertEquals("", home.expirationText.getText().toString());
        assertEquals(List.of("Action", "Comedy", "By year", "Genres", "Years", "Search", "Recently watched"), titles());

        // Back from a section restores the main entries and the user header instead of finishing
        // the screen.
        home.onBackPressed();
        Host.settle();
        assertEquals(MAIN, titles());
        assertEquals("Demo User", home.titleText.getText().toString());
        assertEquals("2030-12-31", home.expirationText.getText().toString());

        // a home screen created again (the app restarted) begins on the main section, whatever was left open
        Host.click(menu(), 0);
        // The new instance is launched while Movies is still open in the old one.
        DefaultActivity again = Host.launch(DefaultActivity.class, null);
        assertEquals("2030-12-31", again.expirationText.getText().toString());
        // Back on the new instance finishes it straight away, which shows it was not inside
        // Movies.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
