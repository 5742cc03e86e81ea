package com.garvabex.tv.view;

import static com.garvabex.tv.view.DetailActivityTest.*;
import static com.garvabex.tv.Host.click;
import static com.garvabex.tv.Host.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.app.response.ContentItem;
import com.garvabex.tv.App;
import com.garvabex.tv.Host;
import com.garvabex.tv.player.PlaybackFragment;
import com.primeone.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Seasons, opened as a series card does: SeasonFragment and SeasonFragmentLabel statics, then the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SeasonActivityTest {

    @Test
    public void seasonScreenPlaysAnEpisodeAndReloadsWithItsPosition() throws Exception {
        configured("903");
        ContentItem series = card("5000", "903");
        SeasonFragment.setMovie(series);
        SeasonFragmentLabel.setMovie(series);
        SeasonActivity s = Host.launch(SeasonActivity.class, new Intent(App.instance, SeasonActivity.class));
        View screen = s.getWindow().getDecorView();
        assertTrue(Host.texts(screen).containsAll(List.of("Northern Station", "Season 1", "Season 2",
                s.getString(R.string.add_favorite), "T1:E2", "Episode 2", "(45m) 2020-09-14", "Season 1, episode 2.")));
        // 1350 s of 45 min; the row starts on that last played episode
        assertEquals(50, ((ProgressBar) ((View) find(screen, "T1:E2").getParent()).findViewById(R.id.progressBar)).getProgress());
        assertEquals("5120", SeasonFragment.selectedItem.getIdContent());

        SeasonFragmentLabel.instance.setSelectedPosition(1);
        Host.settle();
        assertEquals("5210", SeasonFragment.selectedItem.getIdContent());
        SeasonFragment.instance.setSelectedPosition(2);
        Host.settle();
        assertTrue(SeasonFragmentLabel.selectedValue.startsWith("Season 1#"));
        SeasonFragment.instance.setSelectedPosition(3);
        Host.settle();

        SeasonFragment.selectedView.view.performClick();
        Activity picker = Host.next(s);
        assertEquals(List.of("HD", "SD"), actions(picker));
        click(picker, "HD");
        Host.settle();
        assertEquals(1, shadowOf(s).peekNextStartedActivityForResult().requestCode);
        assertEquals(Host.backendUrl + "/media/5210.mp4", PlaybackFragment.videoUrl);
        play(s, 600);
        assertEquals("600", SeasonFragmentLabel.episodes[3].getBookmarkPosition());
        assertEquals(3, SeasonFragmentLabel.selectedIndex);
        assertEquals(1, SeasonFragmentLabel.scrollPosition);

        click(s, s.getString(R.string.add_favorite));
        Host.settle();
        assertNotNull(find(screen, s.getString(R.string.delete_favorite)));
        assertTrue(get("aprequests.php?idopt=7&us=903").contains("\"idContent\":\"5000\""));
    }
}
