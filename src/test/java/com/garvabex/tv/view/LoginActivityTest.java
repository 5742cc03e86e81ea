package com.garvabex.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.model.TitleBox;
import com.app.model.TitleBoxWrapper;
import com.app.task.RetrieveConfigTask;
import com.app.util.DateUtils;
import com.garvabex.tv.App;
import com.garvabex.tv.Host;
import com.garvabex.tv.util.Utils;
import com.karumi.dexter.DexterActivity;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class LoginActivityTest {
    private static final String CLOCK = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d";

    /** The start through the link-code screen: version, clock, permission, skipped update check, refusal, retry. */
    @Test
    public void startShowsTheLinkCodeAndAsksAgainEvery5Seconds() throws Exception {
        Host.serve();
        ActivityController<LoginActivity> started = start();
        LoginActivity login = started.get();
        List<String> shown = Host.texts(login.getWindow().getDecorView());
        assertTrue(shown.get(0).matches(CLOCK));
        assertEquals("v1.0", shown.get(1));
        Activity dexter = Host.next(login);
        assertTrue(dexter instanceof DexterActivity);
        Host.allow(dexter);
        assertTrue(until(() -> login.descriptionTwoView.length() > 0, 5000));
        long shownAt = System.currentTimeMillis();
        URI asked = Host.backend.last;
        assertEquals("/aplinkcodeget.php", asked.getPath());
        assertEquals(DateUtils.getDeviceId(login), Uri.parse(asked.toString()).getQueryParameter("eq"));
        shown = Host.texts(login.getWindow().getDecorView());
        assertEquals(Arrays.asList("This device is not activated", "This device is not activated. Link it with the code below.",
                "Device code"), shown.subList(0, 3));
        assertTrue(shown.get(3).matches("\\d{6}"));
        assertTrue(shown.get(4).matches(CLOCK));
        assertEquals("v1.0", shown.get(5));
        assertTrue(until(() -> Host.backend.last != asked, 7000));
        assertTrue(System.currentTimeMillis() - shownAt > 4500);
        assertEquals("/aplinkcodeget.php", Host.backend.last.getPath());
        Host.settle();
        started.pause();
    }

    /**
     * A newer version on the update server: a download that fails (the storage is full) leaves this version and goes
     * on to activation; with room, it is downloaded with its progress shown, then handed to the installer.
     */
    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Host.serve();
        UpdateServer updates = new UpdateServer("com.primeone.tv\t2\tprimeone-2.apk");
        Utils.savePreference(App.instance, "update_url", updates.start());
        Host.downloadService();
        ShadowStatFs.registerStats(FileDownloadUtils.getDefaultSaveRootPath(), 262144, 0, 0);
        ActivityController<LoginActivity> full = start();
        Host.allow(Host.next(full.get()));
        assertTrue(until(() -> full.get().descriptionTwoView.length() > 0, 10000));
        assertEquals("/aplinkcodeget.php", Host.backend.last.getPath());
        assertNull(shadowOf(App.instance).peekNextStartedActivity()); // no installer
        full.pause();

        ShadowStatFs.registerStats(FileDownloadUtils.getDefaultSaveRootPath(), 262144, 262144, 262144);
        ActivityController<LoginActivity> started = start();
        LoginActivity login = started.get();
        URI before = Host.backend.last;
        Host.next(login); // the permission, allowed before
        assertTrue(until(() -> shadowOf(App.instance).peekNextStartedActivity() != null, 10000));
        updates.stop();
        Intent installer = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals("primeone-2.apk", apk.getName());
        assertEquals(32768, apk.length());
        assertTrue(login.loadingView.getText().toString(), login.loadingView.getText().toString().matches("Downloading \\d+%"));
        assertTrue(Host.backend.last == before); // no activation request while updating
        started.pause();
    }

    /** The storage permission: denied, it is asked again; denied for good, the start skips the update and activates. */
    @Test
    public void aPermissionDeniedForGoodSkipsTheUpdate() throws Exception {
        Host.serve();
        ActivityController<LoginActivity> started = start();
        LoginActivity login = started.get();
        String write = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        Host.answer(Host.next(login), false);
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(write, false);
        Host.answer(Host.next(login), false);
        assertTrue(until(() -> login.descriptionTwoView.length() > 0, 5000));
        assertEquals("/aplinkcodeget.php", Host.backend.last.getPath());
        started.pause();
    }

    /**
     * The config step, begun behind the licence check: the activation stand-in never answers "3", so the test
     * does not pass it. It runs RetrieveConfigTask against the stand-in's apautentica with, as its listener, the
     * very ConfigListener that LoginActivity creates for case "3" (its saving code), and reads what it saved.
     */
    @Test
    public void configIsSavedAndTheHomeScreenOpened() throws Exception {
        Host.serve();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        RetrieveConfigTask.ConfigListener saving = (RetrieveConfigTask.ConfigListener) inner(LoginActivity.class.getName() + "$2$1$1$1", login);
        TitleBox box = new TitleBox();
        box.setAppVersion(Utils.getVersionName(login));
        TitleBoxWrapper wrapper = new TitleBoxWrapper();
        wrapper.setTitleBox(box);
        new RetrieveConfigTask(saving, login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wrapper);
        Host.settle();
        Uri asked = Uri.parse(Host.backend.last.toString());
        assertEquals("/apautentica.php", asked.getPath());
        assertEquals(DateUtils.getDeviceId(login), asked.getQueryParameter("eq"));
        assertEquals("1.0", asked.getQueryParameter("vap"));
        // this device's own line in the catalogue, not the "*" line before it
        String[][] saved = {{"pin", "4321"}, {"language", "1"}, {"subtitle", "0"}, {"user_id", "502"},
                {"user_name", "Living Room"}, {"expiration_date", "2031-06-30"}, {"prefs_language", "English"}};
        for (String[] p : saved) assertEquals(p[0], p[1], Utils.getPreference(login, p[0]));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("prefs_subtitle", true));
        assertEquals(DefaultActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    private static ActivityController<LoginActivity> start() {
        ActivityController<LoginActivity> started = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        Host.settle();
        return started;
    }

    /** Runs the main looper, its clock going as real time goes, until {@code done} holds or {@code ms} passed. */
    private static boolean until(BooleanSupplier done, int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return done.getAsBoolean();
    }

    /** An instance of a (nested) inner class of LoginActivity, each level made with its outer instance. */
    private static Object inner(String name, LoginActivity login) throws Exception {
        if (name.equals(LoginActivity.class.getName())) return login;
        java.lang.reflect.Constructor<?> made = Class.forName(name).getDeclaredConstructors()[0];
        made.setAccessible(true);
        return made.newInstance(inner(name.substring(0, name.lastIndexOf('$')), login));
    }
}
