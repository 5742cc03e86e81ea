/*
 * Runs the app under Robolectric as a walk through its screens on a 960×540 landscape television
 * configuration. The first activity is either the launcher entry that the package manager resolves
 * or the one named by -Dscreen. An UpdateServer is started and its address saved as the update_url
 * preference before anything launches. Each activity then goes to show, which runs the main looper
 * until the texts hold still, prints them and writes a PNG. Host.next gives the activity to visit
 * next, and a deque remembers open screens so the walk can return to one after a permission grant.
 * The server is stopped at the end.
 */
package com.garvabex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garvabex.tv.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import backend.UpdateServer;

/**
 * The program's start on its host (README): the server stand-ins run, the manifest's launcher activity starts
 * on a television, each activity that another one starts is started as Android would (the user allows what a
 * screen asks permission for), the clock runs, and once a screen has
 * settled its visible texts are printed and its picture saved as target/&lt;Activity&gt;.png.
 * -Dscreen=&lt;Activity&gt; opens that screen instead, behind the activation check, with the preferences that the
 * config step saves; -Dupdate=&lt;version code&gt; makes the update stand-in offer that version of this app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "");
        String update = System.getProperty("update", "");
        // With -Dupdate=N the server gets one tab-separated line: this package name, the version
        // code N and the file name update-N.apk. For example, -Dupdate=7 gives
        // "<package>\t7\tupdate-7.apk". Without the property, the server is built with no
        // arguments.
        UpdateServer updates = update.isEmpty() ? new UpdateServer()
                : new UpdateServer(App.instance.getPackageName() + "\t" + update + "\tupdate-" + update + ".apk");
        Class<?> first;
        if (screen.isEmpty()) {
            Host.serve();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.instance.getPackageName());
            List<ResolveInfo> found = App.instance.getPackageManager().queryIntentActivities(main, 0);
            // The first resolved activity is used; get(0) throws if this package declares no
            // launcher activity.
            first = Class.forName(found.get(0).activityInfo.name);
        } else {
            Host.configured();
            // A name without a dot is taken as a simple class name in the view package, so
            // -Dscreen=DetailActivity becomes com.garvabex.tv.view.DetailActivity. asSubclass
            // below throws if the class is no Activity.
            first = Class.forName(screen.contains(".") ? screen : "com.garvabex.tv.view." + screen);
        }
        // The address is stored before the first launch, so an update check made by the first
        // screen already finds it.
        Utils.savePreference(App.instance, "update_url", updates.start());
        Host.downloadService();
        // Holds screens that stayed open when they led to the next one. A screen that finished
        // itself is never pushed, so returning after a permission grant skips it.
        Deque<Activity> back = new ArrayDeque<>();
        Activity activity = Host.launch(first.asSubclass(Activity.class), new Intent());
        // The walk ends when Host.next returns null, or when a permission request leaves nothing
        // on the deque to go back to.
        while (activity != null) {
            show(activity);
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                Host.allow(activity); // the user allows what the screen asked for, and is back where it was
                // poll returns null on an empty deque, which ends the loop.
                activity = back.poll();
                continue;
            }
            Activity next = Host.next(activity);
            if (next != null && !activity.isFinishing()) back.push(activity);
            activity = next;
        }
        // Only one intent still queued on the application is read and printed, with its action,
        // MIME type and data.
        Intent other = shadowOf(App.instance).getNextStartedActivity();
        if (other != null) System.out.println("== started outside the app: " + other.getAction() + " " + other.getType() + " " + other.getData());
        updates.stop();
    }

    /** Waits until the shown texts stop changing, then prints them and saves the window's picture. */
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = Host.texts(root);
        // The loop ends after 30 rounds in a row with unchanged texts, about 3 seconds of clock,
        // or after 600 rounds (60 seconds) in any case. Any change resets still to 0.
        for (int still = 0, i = 0; still < 30 && i < 600; i++) {
            Host.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the clock runs, as on a device
            List<String> now = Host.texts(root);
            still = now.equals(texts) ? still + 1 : 0;
            texts = now;
        }
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts) System.out.println("   " + text);
        // Math.max(1, …) keeps createBitmap from getting a zero size when the window was never
        // laid out.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target", name + ".png");
        // Creates target if it is missing; an older picture with the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
