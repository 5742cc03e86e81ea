package com.garvabex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvabex.tv.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;

/**
 * What the host does for the app in tests and in the start: the server stand-in, the preferences that the
 * config step saves, waiting for the app's background work, and what Android does when an activity starts
 * another one.
 */
public final class Host {
    public static Backend backend;
    public static String backendUrl;

    /** Starts the stand-in once and points the app at it; the update check finds no server. */
    public static void serve() throws Exception {
        if (backendUrl == null) {
            backend = new Backend();
            backendUrl = backend.start();
        }
        Utils.savePreference(App.instance, "backend_url", backendUrl);
        Utils.savePreference(App.instance, "update_url", "http://127.0.0.1:1");
    }

    /** The stand-in and the preferences that RetrieveConfigTask saves for its device, as behind the activation check. */
    public static void configured() throws Exception {
        serve();
        String[][] prefs = {{"pin", "1234"}, {"language", "1"}, {"subtitle", "1"}, {"user_id", "501"},
                {"user_name", "Demo User"}, {"expiration_date", "2030-12-31"}, {"prefs_language", "English"}};
        for (String[] p : prefs) Utils.savePreference(App.instance, p[0], p[1]);
        Utils.savePreference(App.instance, "prefs_subtitle", true);
    }

    /** Runs the main looper until the app's background tasks are done and nothing more is posted. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 1500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the activity that {@code from} asked for, as Android would, or returns null. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
