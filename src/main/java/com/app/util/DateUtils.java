/*
 * Static helpers for the server requests and for display. createRequestFactory, getDeviceId and
 * getSignature feed request building, and the signature is the SHA-256 hex of the time string
 * followed by the device id, so it changes with both. The format helpers turn server strings such
 * as minutes, seconds and dates into display text, while the remaining helpers read the activity's
 * resources and display metrics.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.garvabex.tv.util.Utils;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers of the requests (device, signature, request factory) and of the shown dates, durations and sizes. */
public class DateUtils {

    /**
     * A plain connection factory. When the preference "backend_url" holds a base address (e.g.
     * "http://127.0.0.1:8080"), every request goes to that base with its own path and query.
     */
    public static ClientHttpRequestFactory createRequestFactory(Activity activity, String url) {
        // Read once when the factory is made, not once per request, so a changed preference only
        // affects factories created later.
        final String base = Utils.getPreference(activity, "backend_url");
        return new SimpleClientHttpRequestFactory() {
            @Override
            public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
                if (base.length() > 0)
                    uri = URI.create(base + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
                return super.createRequest(uri, httpMethod);
            }
        };
    }

    public static String getDeviceId(Activity activity) {
        // This same value is the second half of the text that getSignature hashes.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The request signature: SHA-256 (hex) of the time and the device id. */
    public static String getSignature(String time, Activity activity) {
        try {
            // Hashes the time immediately followed by the device id, with no separator. For
            // example, time "123" and id "abc" hash the UTF-8 bytes of "123abc".
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((time + getDeviceId(activity)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x keeps leading zeros, so the result is always 64 lowercase hex characters.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Any failure gives an empty signature instead of throwing.
            return "";
        }
    }

    /** Base64 of the UTF-8 bytes. */
    public static String encode(String value) {
        // NO_WRAP keeps the result on one line with no trailing newline. For example, "hi" gives
        // "aGk=".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** A start time as "HH:mm". */
    public static String format(Date date) {
        // A new SimpleDateFormat on each call avoids sharing that non-thread-safe class. Hours use
        // the 24-hour clock, and the default time zone applies.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /** Minutes as e.g. "1h 40m" or "45m"; "" when not a number. */
    public static String formatDuration(String minutes) {
        try {
            int m = Integer.parseInt(minutes.trim());
            // For example, "100" gives "1h 40m", "60" gives "1h 0m" and "45" gives "45m". Null or
            // non-numeric input lands in the catch and gives "".
            return m >= 60 ? (m / 60) + "h " + (m % 60) + "m" : m + "m";
        } catch (Exception e) {
            return "";
        }
    }

    /** A release date "yyyy-MM-dd" shown as its year. */
    public static String formatReleaseDate(String date) {
        return getYear(date);
    }

    public static String getYear(String date) {
        // Takes the first four characters without checking the format. A null string, or one
        // shorter than four characters, gives "".
        return date != null && date.length() >= 4 ? date.substring(0, 4) : "";
    }

    /** Seconds as "hh:mm:ss", e.g. "1350" gives "00:22:30". */
    public static String formatTime(String seconds) {
        // seconds must be a whole number, or Integer.parseInt throws NumberFormatException. Hours
        // do not wrap, so "90000" gives "25:00:00". Locale.US keeps the digits ASCII.
        int s = Integer.parseInt(seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static int getColor(Activity activity, int colorId) {
        return activity.getResources().getColor(colorId, activity.getTheme());
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel. For example, 10 dp at density 1.5 gives 15, and 3 dp gives
        // 5 because 4.5 rounds up.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
