/*
 * Test harness shared by the app's tests. serve and configured start the local Backend once per
 * loaded class and write the preferences the app reads. The tasks executor counts running
 * AsyncTasks, while settle and until drive the main looper until the app is idle or a condition
 * holds. launch, next, click, answer and downloadService act for Android and for the user. Each
 * entry that may start app work installs tasks as the AsyncTask executor again, so that work is
 * counted. A test usually calls configured, then launch, then click or next.
 */
package com.garvabex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvabex.tv.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/**
 * What the host does for the app in tests and in the start: the server stand-in, the preferences that the
 * config step saves, waiting for the app's background work, and what Android does when an activity starts
 * another one.
 */
public final class Host {
    public static Backend backend;
    /**
     * backendUrl stays null until the first serve and is then reused by every later call.
     */
    public static String backendUrl;

    /** Starts the stand-in once and points the app at it; the update check finds no server. */
    public static void serve() throws Exception {
        // The backend is started only on the first call; later tests reuse the running one.
        if (backendUrl == null) {
            backend = new Backend();
            backendUrl = backend.start();
        }
        // Installed before any app task can start, so settle can see every task.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Stored in App.instance's default preferences, where the app reads the backend address
        // for every request.
        Utils.savePreference(App.instance, "backend_url", backendUrl);
        Utils.savePreference(App.instance, "update_url", "http://127.0.0.1:1");
        // This device's id, which every task sends (Android gives each device one; Robolectric leaves it unset).
        android.provider.Settings.Secure.putString(App.instance.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e7a0c1d2b3f4a69");
    }

    /** The stand-in and the preferences that RetrieveConfigTask saves for its device, as behind the activation check. */
    public static void configured() throws Exception {
        serve();
        // These are the values that RetrieveConfigTask's reply holds for this device, so tests can
        // skip the activation and config round trip.
        String[][] prefs = {{"pin", "1234"}, {"language", "1"}, {"subtitle", "1"}, {"user_id", "501"},
                {"user_name", "Demo User"}, {"expiration_date", "2030-12-31"}, {"prefs_language", "English"}};
        for (String[] p : prefs) Utils.savePreference(App.instance, p[0], p[1]);
        Utils.savePreference(App.instance, "prefs_subtitle", true);
    }

    /** The app's AsyncTasks run here, so that the host knows when they are done. */
    private static final AtomicInteger pending = new AtomicInteger();
    /**
     * A cached pool has no fixed size, so a new task never waits behind a running one.
     */
    private static final ExecutorService threads = Executors.newCachedThreadPool();
    private static final Executor tasks = work -> {
        // The count rises before hand-off, so a task submitted but not yet started already keeps
        // settle waiting.
        pending.incrementAndGet();
        threads.execute(() -> {
            try {
                work.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    };

    /** Runs the main looper until the app's background tasks are done and nothing more is posted. */
    public static void settle() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // quiet counts passes in a row that ended with no task running.
        int quiet = 0;
        // Stops after five quiet passes in a row, at least 50 ms, or after 1500 passes, at least
        // 15 s. It returns without error even if work is still running.
        for (int i = 0; i < 1500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A running task resets the count, because its result will later be posted to the main
            // looper.
            quiet = pending.get() > 0 ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until {@code done} holds (e.g. a player thread reported), at most 5 s. */
    public static boolean until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Makes at most 500 passes of 10 ms, about 5 s plus idle time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met on the last pass still returns true.
        return done.getAsBoolean();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // setup drives the activity through create, start, resume and visible before the first
        // settle.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the activity of this app that {@code from} asked for, as Android would, or returns null. */
    public static Activity next(Activity from) throws Exception {
        // Peeks first, so an intent with no component, such as the implicit install intent, stays
        // queued for other checks.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        shadowOf(from).getNextStartedActivity();
        // Launched with the same intent, so its extras and data reach the new activity.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Selects entry {@code pos} of a leanback grid and clicks it, as the remote's OK key does. */
    public static void click(androidx.leanback.widget.BaseGridView grid, int pos) {
        grid.setSelectedPosition(pos);
        // Settling first lets the grid scroll and bind the holder that the next line looks up.
        settle();
        ((androidx.leanback.widget.ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(pos))
                .getViewHolder().view.performClick();
        settle();
    }

    /** Clicks the shown entry with this text, as a remote's OK would. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // A missing text fails the test, with the text as the message.
        if (view == null) throw new AssertionError(text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The first shown or hidden view in the tree whose text is {@code text}, or null. */
    public static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches a plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The user allows the permissions that {@code activity} asked for; Android hands it the answer. */
    public static void allow(Activity activity) {
        answer(activity, true);
    }

    /** The user allows or denies the permissions that {@code activity} asked for; Android hands it the answer. */
    public static void answer(Activity activity, boolean allowed) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Consumes the dialog intent, so next does not try to launch it.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        // A new array holds only zeros, which is PERMISSION_GRANTED, so when allowed is true the
        // array is left as it is.
        int[] results = new int[asked.requestedPermissions.length];
        // Granted on the application as well, so later permission checks by the app also pass.
        if (allowed) shadowOf(App.instance).grantPermissions(asked.requestedPermissions);
        else java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle();
    }

    /**
     * Android's part for FileDownloader: binding the app asks for reaches the download service its manifest declares,
     * and the storage it saves to has free space (1 GB; Robolectric reports none).
     */
    public static void downloadService() {
        Class<? extends android.app.Service> type = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class;
        Intent bind = new Intent(App.instance, type);
        // Maps the service's component to the binder it returns, so the app's bindService call
        // connects to it.
        shadowOf(App.instance).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(type, bind).create().get().onBind(bind));
        // The three equal counts make total, free and available blocks the same at the default
        // save root.
        org.robolectric.shadows.ShadowStatFs.registerStats(com.liulishuo.filedownloader.util.FileDownloadUtils.getDefaultSaveRootPath(), 262144, 262144, 262144);
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so the list holds only text that is actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
