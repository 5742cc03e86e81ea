/*
 * Drives the detail screen and its quality picker against the backend at Host.backendUrl, always
 * as user USER. open fetches the card JSON for an id, passes it to DetailFragment.setMovie,
 * launches the screen and waits for backgroundReady before anything is clicked. Picker tests read
 * the QualityWizardStepFragment's actions, click one, and then check the player started for result
 * along with the static URL and bookmark fields that the player reads. clockKeepsOneTimer is
 * shared with the section screen's test and checks that the clock replaces its timer on each tick
 * and stops when the screen pauses.
 */
package com.garvabex.tv.view;

import static com.garvabex.tv.Host.click;
import static com.garvabex.tv.Host.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.response.ContentItem;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garvabex.tv.App;
import com.garvabex.tv.Host;
import com.garvabex.tv.player.PlaybackFragment;
import com.garvabex.tv.player.VideoExampleActivity;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** Details and the quality picker, opened as a card click does: DetailFragment.setMovie, then the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class DetailActivityTest {
    /**
     * Every request and preference below uses this id, so all tests in this class share one user's
     * favourites and positions on the backend.
     */
    static final String USER = "902";

    @Test
    public void detailsOpenThePickerAndChoosingPlaysTheQuality() throws Exception {
        DetailActivity d = open("3010");
        assertTrue(Host.texts(d.findViewById(R.id.info)).containsAll(List.of("Harbor Lights", "2019", "1h 40m",
                "A pilot hunts the smugglers of her home port.", "A. Reyes, M. Lund", "Action")));
        assertEquals(4, ((ProgressBar) d.findViewById(R.id.rating)).getProgress());
        assertTrue(Host.texts(DetailFragment.instance.getView()).containsAll(List.of("Harbor Lights",
                "A pilot hunts the smugglers of her home port."))); // the details row shows the fetched title

        Activity picker = playAction(d);
        // With no bookmark the picker offers only the qualities, HD first.
        assertEquals(List.of("HD", "SD"), actions(picker));
        click(picker, "SD");
        Host.settle();
        // The player is started for result with request code 1, and play later hands that result
        // back.
        IntentForResult player = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(VideoExampleActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(1, player.requestCode);
        assertEquals(Host.backendUrl + "/media/3011.mp4", PlaybackFragment.videoUrl);
        // After playing, the backend's listing for this user holds the played content's id.
        assertTrue(get("aprequests.php?idopt=6&us=" + USER).contains("\"idContent\":\"3010\""));
    }

    @Test
    public void pickerOffersResumeOnlyWithABookmark() throws Exception {
        DetailActivity d = open("3030");
        Activity picker = playAction(d);
        // No bookmark yet, so the static start point the player reads is zero.
        assertEquals(0, QualityActivity.bookmarkSeconds);
        click(picker, "HD");
        Host.settle();
        // Plays for 600 emulated seconds, so the returned bookmark is 600.
        play(d, 600);
        assertEquals("600", DetailFragment.movie.getBookmarkPosition());

        picker = playAction(d);
        // 600 seconds formats as 00:10:00 after the resume label.
        String resume = d.getString(R.string.resume_content) + " 00:10:00";
        assertEquals(List.of(resume, "HD", "SD"), actions(picker));
        // The resume action's description names the quality it resumes, HD from the first play.
        assertEquals("HD", step(picker).getActions().get(0).getDescription().toString());
        assertEquals(600, QualityActivity.bookmarkSeconds);
        click(picker, resume);
        Host.settle();
        // Choosing resume keeps the bookmark, so the player starts at ten minutes.
        assertEquals(600, QualityActivity.bookmarkSeconds);
        assertEquals(Host.backendUrl + "/media/3030.mp4", PlaybackFragment.videoUrl);
    }

    @Test
    public void favouriteActionFlipsItsLabelAndTheStandInsFavourite() throws Exception {
        DetailActivity d = open("3020");
        // Adding flips the action's label to the delete string and puts the id in the user's
        // listing; deleting reverses both.
        click(d, d.getString(R.string.add_favorite));
        Host.settle();
        assertNotNull(find(d.getWindow().getDecorView(), d.getString(R.string.delete_favorite)));
        assertTrue(get("aprequests.php?idopt=7&us=" + USER).contains("\"idContent\":\"3020\""));
        click(d, d.getString(R.string.delete_favorite));
        Host.settle();
        assertNotNull(find(d.getWindow().getDecorView(), d.getString(R.string.add_favorite)));
        assertFalse(get("aprequests.php?idopt=7&us=" + USER).contains("\"idContent\":\"3020\""));
    }

    @Test
    public void directTypeHasNoFavouriteAndPlaysWithoutThePicker() throws Exception {
        DetailActivity d = open("3060");
        // This card's type offers no favourite action at all.
        assertNull(find(d.getWindow().getDecorView(), d.getString(R.string.add_favorite)));
        click(d, d.getString(R.string.play_content));
        Host.settle();
        // Play starts the player with a plain start rather than for result, and no picker appears.
        assertEquals(VideoExampleActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Host.backendUrl + "/media/3060.mp4", PlaybackFragment.videoUrl);
    }

    @Test
    public void theClockKeepsOneTimerAndStopsWithTheScreen() throws Exception {
        DetailActivity d = open("3010");
        clockKeepsOneTimer(d, () -> d.clockTimer, () -> d.clockTask);
    }

    /** A minute's tick lets go of its timer for the next one's; a tick posted just before the screen paused starts none. */
    static void clockKeepsOneTimer(Activity screen, Supplier<Timer> timer, Supplier<TimerTask> tick) throws Exception {
        Timer first = timer.get();
        tick.get().run(); // on the main thread, where a tick posts itself
        // Each tick cancels the old timer and schedules on a new one, so the reference changes.
        assertNotSame(first, timer.get());
        // Timer.schedule throws IllegalStateException on a cancelled timer, which proves the old
        // one stopped.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000)); // cancelled
        // Runs a tick on another thread and waits for it, so whatever it queues is pending before
        // the pause below.
        Thread ticking = new Thread(tick.get());
        ticking.start();
        ticking.join();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        // Draining the looper after the pause runs that queued work, and the timer must stay null,
        // so the late tick restarted nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(timer.get());
    }

    static DetailActivity open(String id) throws Exception {
        configured(USER);
        DetailFragment.setMovie(card(id, USER));
        DetailActivity d = Host.launch(DetailActivity.class, new Intent(App.instance, DetailActivity.class));
        // The background loads asynchronously, so the test settles up to 100 times, because Play
        // must wait for backgroundReady.
        for (int i = 0; i < 100 && !DetailFragment.instance.backgroundReady; i++) Host.settle();
        assertTrue("Play waits for the background", DetailFragment.instance.backgroundReady);
        return d;
    }

    static Activity playAction(DetailActivity d) throws Exception {
        click(d, d.getString(R.string.play_content));
        // Host.next returns the activity the Play click started, here the quality picker.
        return Host.next(d);
    }

    /** Behind the activation check, as a user of its own, whose favourites and positions meet no other test's. */
    static void configured(String user) throws Exception {
        Host.configured();
        // Saved after Host.configured runs, so this user id is the one in effect for the screens.
        Utils.savePreference(App.instance, "user_id", user);
    }

    /** The entry the stand-in answers for this title, as a card carries it. */
    static ContentItem card(String id, String user) throws Exception {
        // Fetches the backend's JSON array for this content id and user and keeps its first
        // element, mapped with Jackson into the ContentItem a card would hold.
        return new ObjectMapper().readValue(new URL(Host.backendUrl + "/aprequests.php?idopt=110&token1=" + id + "&us=" + user), ContentItem[].class)[0];
    }

    static String get(String path) throws Exception {
        // Reads the whole response body as a string in the platform charset, for substring checks.
        return new String(new URL(Host.backendUrl + "/" + path).openStream().readAllBytes());
    }

    static QualityWizardStepFragment step(Activity picker) {
        // The picker puts its step fragment in the content frame, so it is found by
        // android.R.id.content.
        return (QualityWizardStepFragment) picker.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The picker's action titles. */
    static List<String> actions(Activity picker) {
        return step(picker).getActions().stream().map(a -> a.getTitle().toString()).collect(Collectors.toList());
    }

    /** Runs the player the screen started for result for the given seconds, leaves it and hands its result back. */
    static void play(Activity from, int seconds) throws Exception {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        ActivityController<VideoExampleActivity> player = Robolectric.buildActivity(VideoExampleActivity.class, started.intent).setup();
        // Waits for PlaybackFragment's log line ending in state 3 before time advances, so the
        // seconds below count as played.
        assertTrue(Host.until(() -> ShadowLog.getLogsForTag("PlaybackFragment").stream().anyMatch(l -> l.msg.endsWith("state 3"))));
        // Advances the main looper's clock by the given seconds and runs whatever was scheduled in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Pause, stop and destroy take the player through its full exit before the result is
        // delivered.
        player.pause().stop().destroy();
        Host.settle();
        // Delivers RESULT_OK for the started intent, as returning from the player does, so the
        // detail screen updates the bookmark it later shows.
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, null);
        Host.settle();
    }
}
