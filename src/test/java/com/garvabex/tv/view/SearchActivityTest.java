package com.garvabex.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.garvabex.tv.Host;
import com.primeone.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class SearchActivityTest {
    /** Home menu, Movies, Search: rows of six for a word, a click opens details, no rows for a word without match. */
    @Test
    public void searchFromTheMenuShowsRowsOfSixAndOpensDetails() throws Exception {
        Host.configured();
        DefaultActivity home = Host.launch(DefaultActivity.class, new Intent());
        Host.click(home, "Movies");
        Host.settle();
        DefaultFragmentLabel.instance.setSelectedPosition(5);
        Host.settle();
        Host.click(home, "Search");
        SearchActivity screen = (SearchActivity) Host.next(home);

        assertEquals(List.of("1 - 6", "7 - 7"), search(screen, "o"));
        screen.findViewById(R.id.rlay_poster).performClick();
        DetailActivity details = (DetailActivity) Host.next(screen);
        assertTrue(Host.texts(details.getWindow().getDecorView()).contains("Harbor Lights"));
        assertEquals(List.of(), search(screen, "zzz"));
    }

    /** A series search (category 51) opens the seasons screen. */
    @Test
    public void seriesResultOpensSeasons() throws Exception {
        Host.configured();
        SearchFragment.setCategory("51");
        SearchActivity screen = Host.launch(SearchActivity.class, new Intent());
        assertEquals(List.of("1 - 1"), search(screen, "north"));
        screen.findViewById(R.id.rlay_poster).performClick();
        assertTrue(Host.next(screen) instanceof SeasonActivity);
    }

    /** Submits the word as the search box does; returns the shown rows' titles. */
    private static List<String> search(SearchActivity screen, String word) {
        SearchFragment fragment = (SearchFragment) screen.getFragmentManager().findFragmentById(R.id.search_fragment);
        fragment.setSearchQuery(word, true);
        Host.settle();
        ObjectAdapter rows = fragment.getResultsAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) out.add(((ListRow) rows.get(i)).getHeaderItem().getName());
        return out;
    }
}
