/*
 * Runs each request task end to end against the local Backend that Host starts, and checks both
 * sides. The request is read back from the backend's last request through sent, which also asserts
 * the parameters every request carries. The listener result is captured by this class, which acts
 * as every listener. run clears result and error, starts the task on the thread pool as callers
 * do, and waits in Host.settle until the task and its posted callbacks are done. setUp then gives
 * each test a fixed device id, its own user and a key, replacing values that Host.configured
 * saved.
 */
package com.app.task;

import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import com.app.api.response.UserData;
import com.app.model.*;
import com.app.response.*;
import com.app.util.DateUtils;
import com.garvabex.tv.Host;
import com.garvabex.tv.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.springframework.http.HttpMethod;

import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The tasks as their callers run them (on the thread pool, then settled) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TasksTest implements RetrieveCardsTask.CardsListener, RetrieveSearchTask.SearchListener, RetrieveFileLinksTask.FileLinksListener,
        SaveValuesTask.ValuesListener, RetrieveUserTask.UserListener, RetrieveConfigTask.ConfigListener, RetrieveLiveTask.LiveListener {

    /**
     * This device id is sent as eq and is mixed into every signature.
     */
    private static final String DEVICE = "tv-0042";
    private Activity activity;
    /**
     * Holds the last value a listener callback delivered; run resets it to null before each task.
     */
    private Object result;
    /**
     * Holds the last error code from onError; run resets it to 0, so a task that succeeds leaves
     * it at 0.
     */
    private int error;

    @Before
    public void setUp() throws Exception {
        Host.configured();
        // setup drives the activity through create to resume, so it serves as a working context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Written after Host.configured, so this id replaces the one serve stored.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        Utils.savePreference(activity, "user_id", "901"); // a user of its own: its favourites meet no other test's
        // The key is what file-link requests send in encoded form as ipe.
        Utils.savePreference(activity, "api_key", "k3y");
    }

    @Test
    public void contentListsAndSavedValues() {
        // List "203" and id "5000" go out as idopt and token1.
        ContentItem[] episodes = run(new RetrieveCardsTask(this, activity), holder("203", "5000", null, null));
        Uri sent = sent("aprequests.php");
        assertEquals("203", sent.getQueryParameter("idopt"));
        assertEquals("5000", sent.getQueryParameter("token1"));
        // lg comes from the language preference "1" that Host.configured saves.
        assertEquals("1", sent.getQueryParameter("lg"));
        assertEquals(6, episodes.length);
        assertEquals("5120", episodes[1].getIdContent());
        assertEquals("Season 1", episodes[1].getDescription());
        assertEquals("1350", episodes[1].getBookmarkPosition());
        // One card carries both versions, 5120 and 5121, each joined to its label.
        assertEquals("5120~HD/5121~SD", episodes[1].getAllContent());

        // "inicio" is sent as idopt with an empty token3; "Fav" and "Posicion" are sent as token3
        assertEquals("1", run(new SaveValuesTask(this, activity), holder(null, "3020", "inicio", null)));
        // sent reflects only the most recent request, so it is read right after each run.
        sent = sent("apgrabapos.php");
        assertEquals("inicio", sent.getQueryParameter("idopt"));
        assertEquals("", sent.getQueryParameter("token3"));
        assertEquals("1", run(new SaveValuesTask(this, activity), holder(null, "3010", "Fav", null)));
        assertEquals("Fav", sent("apgrabapos.php").getQueryParameter("token3"));
        // The Posicion save carries the position as token4.
        run(new SaveValuesTask(this, activity), holder(null, "3010", "Posicion", "600"));
        assertEquals("600", sent("apgrabapos.php").getQueryParameter("token4"));

        // List "7" is read after the saves. Its only entry is content 3010, which is marked
        // favourite and holds the position 600 just saved, so both saves reached the same record.
        ContentItem[] favourites = run(new RetrieveCardsTask(this, activity), holder("7", null, null, null));
        assertEquals(1, favourites.length);
        assertEquals("1", favourites[0].getFavorite());
        assertEquals("600", favourites[0].getBookmarkPosition());
        assertEquals(Host.backendUrl + "/img/3010.png", favourites[0].getHdPosterUrl());
    }

    @Test
    public void searchAndFileLinks() {
        OptionsBox options = new OptionsBox();
        options.setCategory("42");
        // The summary is empty, so the search goes by code 602, which is sent as token2, with
        // partoken4 "0".
        options.setSummary("");
        options.setCode("602");
        OptionsBoxWrapper optionsWrapper = new OptionsBoxWrapper();
        optionsWrapper.setOptionsBox(options);
        MovieDetails[] comedies = run(new RetrieveSearchTask(this, activity), optionsWrapper);
        Uri sent = sent("apsearchpart.php");
        assertEquals("42", sent.getQueryParameter("idopt"));
        assertEquals("602", sent.getQueryParameter("token2"));
        assertEquals("0", sent.getQueryParameter("partoken4"));
        assertEquals("The Borrowed Hat", comedies[0].getTitle());
        // Every title returned shares one genre, which shows the code selected the results.
        for (MovieDetails title : comedies) assertEquals("Comedy", title.getGenre());

        DetailsBox details = new DetailsBox();
        details.setContentType("101");
        details.setContentId("3031");
        DetailsBoxWrapper detailsWrapper = new DetailsBoxWrapper();
        detailsWrapper.setDetailsBox(details);
        MediaUrls[] links = run(new RetrieveFileLinksTask(this, activity), detailsWrapper);
        sent = sent("apgetlinkfilev2.php");
        assertEquals("3031", sent.getQueryParameter("token1"));
        // ipe is DateUtils.encode of the saved key, the same value the signature test asserts.
        assertEquals("azN5", sent.getQueryParameter("ipe"));
        assertEquals(Host.backendUrl + "/media/3031.mp4", links[0].getRurlmedia());
        assertEquals("mp4", links[0].getRfileext());
        assertEquals(Host.backendUrl + "/media/3031.srt", links[0].getRurlmediasubt());
    }

    @Test
    public void activationRefusesAndConfigIsRead() {
        ContactBox contact = new ContactBox();
        contact.setDeviceId(DEVICE);
        ContactBoxWrapper contactWrapper = new ContactBoxWrapper();
        contactWrapper.setContactBox(contact);
        UserData user = run(new RetrieveUserTask(this, activity), contactWrapper);
        // Only the common parameters are checked here; this script carries no us.
        sent("aplinkcodeget.php");
        assertEquals("1", user.getIsValid());
        assertTrue(user.getIdUser().matches("\\d{6}"));

        TitleBox title = new TitleBox();
        title.setAppVersion("1.0");
        TitleBoxWrapper titleWrapper = new TitleBoxWrapper();
        titleWrapper.setTitleBox(title);
        UserResponse config = run(new RetrieveConfigTask(this, activity), titleWrapper);
        Uri sent = sent("apautentica.php");
        assertEquals("1.0", sent.getQueryParameter("vap"));
        // mod joins the manufacturer and the model with an underscore.
        assertEquals(DateUtils.getManufacturer() + "_" + DateUtils.getModel(), sent.getQueryParameter("mod"));
        // These values match what Host.configured saves for this device.
        assertEquals("1234", config.getUsuario().getPin());
        assertEquals("Demo User", config.getUsuario().getNombre());
        assertEquals("2030-12-31", config.getUsuario().getComment());
    }

    @Test
    public void failedConnectionGivesErrorCode1() {
        // Requests are redirected to backend_url, and nothing answers at this address.
        Utils.savePreference(activity, "backend_url", "http://127.0.0.1:1");
        RetrieveTask[] tasks = {new RetrieveCardsTask(this, activity), new SaveValuesTask(this, activity),
                new RetrieveLiveTask(this, activity)};
        for (RetrieveTask task : tasks) {
            // The same holder serves all three task types. Because run resets error, each
            // assertion sees that task's own code, and task.tag names the task that failed.
            assertNull(run(task, holder("45", "0", "Fav", null)));
            assertEquals(task.tag, 1, error);
        }
    }

    @Test
    public void signatureEncodingAndBackendAddress() throws Exception {
        // The expected signature is SHA-256 over the timestamp followed by the device id, written
        // as 64 hex digits. %064x on a positive BigInteger keeps any leading zeros.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("1700000000" + DEVICE).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, digest)), DateUtils.getSignature("1700000000", activity));
        assertEquals("azN5", DateUtils.encode("k3y"));

        // The factory replaces only scheme, host and port with backend_url; the path and the
        // still-encoded query pass through unchanged.
        URI written = URI.create("https://backend.example/aprequests.php?idopt=7&token3=a%20b");
        Utils.savePreference(activity, "backend_url", "http://127.0.0.1:5555");
        assertEquals("http://127.0.0.1:5555/aprequests.php?idopt=7&token3=a%20b",
                DateUtils.createRequestFactory(activity, null).createRequest(written, HttpMethod.GET).getURI().toString());
        // With backend_url empty, the request URI is left exactly as written.
        Utils.savePreference(activity, "backend_url", "");
        assertEquals(written, DateUtils.createRequestFactory(activity, null).createRequest(written, HttpMethod.GET).getURI());
    }

    /**
     * The arguments map in order to optionId, token1, token3 and token4; a null argument sets that
     * field to null.
     */
    static ContentInfoHolder holder(String list, String id, String action, String position) {
        ContentInfo info = new ContentInfo();
        info.setOptionId(list);
        info.setToken1(id);
        info.setToken3(action);
        info.setToken4(position);
        ContentInfoHolder holder = new ContentInfoHolder();
        holder.setInfo(info);
        return holder;
    }

    /** Runs {@code task} as its callers do and returns what it handed its listener (null after onError). */
    @SuppressWarnings("unchecked") private <T> T run(RetrieveTask task, Object param) {
        result = null;
        error = 0;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
        // settle drives the main looper until the background work is done and the listener
        // callback has run.
        Host.settle();
        return (T) result;
    }

    /** The last script request the stand-in answered, checked for what every request carries. */
    private Uri sent(String script) {
        Uri uri = Uri.parse(Host.backend.last.toString());
        assertEquals("/" + script, uri.getPath());
        assertEquals("3", uri.getQueryParameter("vr"));
        assertEquals(DEVICE, uri.getQueryParameter("eq"));
        String time = uri.getQueryParameter("e");
        // e is the current time in epoch seconds moved 3 hours ahead, within 60 s. At 1700000000
        // it must lie within 60 of 1700010800.
        assertEquals(System.currentTimeMillis() / 1000 + 3 * 3600, Long.parseLong(time), 60);
        // st is recomputed from the e actually sent, so the check does not depend on timing.
        assertEquals(DateUtils.getSignature(time, activity), uri.getQueryParameter("st"));
        // Scripts starting with "apa" or "apl" (authentication and link code) carry no us; every
        // other script carries user 901.
        assertEquals(script.matches("apa.*|apl.*") ? null : "901", uri.getQueryParameter("us"));
        return uri;
    }

    @Override public void onCards(ContentItem[] r) { result = r; }
    @Override public void onSearchResults(MovieDetails[] r) { result = r; }
    @Override public void onFileLinks(MediaUrls[] r) { result = r; }
    @Override public void onSaved(String r) { result = r; }
    @Override public void onUser(UserData r) { result = r; }
    @Override public void onConfig(UserResponse r) { result = r; }
    @Override public void onLiveChannels(ItemsResponse r) { result = r; }
    /**
     * Only the code is kept; the message is ignored.
     */
    @Override public void onError(int code, String message) { error = code; }
}
