/*
 * Static helpers shared across the app: device and package queries, string and boolean values in
 * the default shared preferences, rating icons, stream-type detection, and starting an update or
 * an APK install. Stream detection passes a URL through detectStreamType, which strips the query,
 * the fragment and a trailing /manifest. It then goes through getFileExtension to the table in
 * detectStreamTypeLower. The only shared state is currentCategory, a plain static field with no
 * synchronisation.
 */
package com.garvabex.tv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.garvabex.tv.view.LoginActivity;
import com.primeone.tv.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Category id last handed to ContentCategoriesFragment.setCategory.
     */
    public static String currentCategory = "";

    /**
     * Television UI mode, as the configuration reports it.
     */
    public static boolean isTelevision(Context context) {
        // Masking with UI_MODE_TYPE_MASK keeps only the type bits, so night-mode bits in uiMode
        // cannot change the result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static String getCurrentDateTime() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * 1 to 60: a full minute when the current second is 0.
     */
    public static int getSecondsToNextMinute() {
        // Calendar.SECOND runs from 0 to 59. At second 45 this gives 15, and at second 0 it gives
        // 60.
        return 60 - Calendar.getInstance().get(Calendar.SECOND);
    }

    /**
     * Drawable of a content rating (G, PG, PG-13, R, NC-17), 0 for any other.
     */
    public static int getRatingIcon(String rated) {
        if (rated == null) return 0;
        // Trimming and upper-casing with Locale.US let " pg-13" match "PG-13" without
        // locale-specific case rules.
        switch (rated.trim().toUpperCase(Locale.US)) {
            case "G": return R.drawable.rated_g;
            case "PG": return R.drawable.rated_pg;
            case "PG-13": return R.drawable.rated_pg13;
            case "R": return R.drawable.rated_r;
            case "NC-17": return R.drawable.rated_nc17;
            default: return 0;
        }
    }

    /**
     * Any failure gives null, which getVersionName turns into "" and getVersionCode turns into
     * "0".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return String.valueOf(info != null ? info.versionCode : 0);
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getPreference(Context context, String key) {
        // A missing key reads as "", so callers cannot tell it apart from a key saved as empty.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void savePreference(Context context, String key, String value) {
        // apply writes to disk in the background, but getPreference sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Tells that a new version is ready; OK starts the app again from LoginActivity, whose update
     * check downloads and installs it.
     */
    public static void showUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setMessage(R.string.update_ready)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so
                        // the app comes back with LoginActivity alone.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Lower-case extension of the last path segment, without query or fragment; "" if none.
     */
    public static String getFileExtension(String path) {
        if (path == null) return "";
        // The split with limit 2 cuts at the first '?' or '#'. For example, "v/a.mp4?x=1#t"
        // becomes "v/a.mp4".
        String p = path.split("[?#]", 2)[0];
        int dot = p.lastIndexOf('.');
        // The dot must come after the last slash. "v/a.MP4" gives "mp4", while "host.tv/video"
        // gives "" because its dot lies before the slash. A name without any slash still works,
        // since lastIndexOf returns -1.
        return dot > p.lastIndexOf('/') ? p.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /**
     * Stream type of a URL, as detectStreamTypeLower; a Smooth Streaming URL may end in
     * ".ism/Manifest".
     */
    public static int detectStreamType(String url) {
        if (url == null) return -1;
        String p = url.split("[?#]", 2)[0].toLowerCase(Locale.US);
        // "/manifest" is 9 characters long. For example, "live/v.ism/Manifest" becomes
        // "live/v.ism", its extension is "ism", and the result is 1.
        if (p.endsWith("/manifest")) p = p.substring(0, p.length() - 9);
        return detectStreamTypeLower(getFileExtension(p));
    }

    /**
     * 0 DASH, 1 Smooth Streaming, 2 HLS, 3 progressive file, -1 anything else.
     */
    public static int detectStreamTypeLower(String extension) {
        if (extension == null) return -1;
        switch (extension.trim().toLowerCase(Locale.US)) {
            case "mpd": return 0;
            case "ism": case "isml": return 1;
            case "m3u8": case "hls": return 2;
            case "mp4": case "m4v": case "mkv": case "webm": case "ts": case "mp3": case "aac": return 3;
            default: return -1;
        }
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file: URI, and the MIME type marks the file as an Android package
        // so an installer handles it.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK is required when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
