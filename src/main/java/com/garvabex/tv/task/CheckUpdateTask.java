/*
 * Asks an update server, off the main thread, whether a newer build of a package exists, and
 * reports the download URL to an UpdateListener on the main thread. execute takes the package name
 * and the current version code as strings. fetchUpdateUrl tries two servers in turn and parses a
 * one-line JSON array of package, ver and url entries, and deliverResult turns the outcome into
 * onSuccess or onError.
 */
package com.garvabex.tv.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garvabex.tv.App;
import com.garvabex.tv.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class CheckUpdateTask extends AsyncTask<String, Object, String> {

    String tag = "CheckUpdateTask";

    String errorMessage;

    UpdateListener listener = null;

    public CheckUpdateTask (UpdateListener callback) {
        this.listener = callback;
    }

    @Override
    protected String doInBackground(String... params) {

        return fetchUpdateUrl(params);
    }

    @Override
    protected void onPostExecute(String result) {

        deliverResult(result);
    }

    protected String fetchUpdateUrl(String... params) {

        try {

            String pack = params[0];
            // params[1] must parse as an int; a bad value lands in the outer catch and ends in
            // onError.
            int version = Integer.parseInt(params[1]);

            JSONArray jData = null;
            // The preference "update_url" (a base address) replaces both written servers when set.
            String updateUrl = Utils.getPreference(App.instance, "update_url");

            try {

                URL url = new URL(updateUrl.isEmpty() ? "http://203.0.113.1:8080/updater.php" : updateUrl + "/updater.php");

                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(3000); // 3 seconds

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                    // Only the first line of the response is read, so the whole array must arrive
                    // on one line.
                    jData = new JSONArray(reader.readLine());
                }

            } catch (Exception e) {

                // fall back to the second server
                try {

                    URL url = new URL(updateUrl.isEmpty() ? "http://203.0.113.2/updater.php" : updateUrl + "/updater.php");

                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(3000); // 3 seconds

                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        jData = new JSONArray(reader.readLine());
                    }

                } catch (Exception e2) { throw e2; }
            }

            for (int i = 0; i < jData.length(); i++) {

                String serverPackage = jData.getJSONObject(i).getString("package");
                int serverVersion = Integer.parseInt(jData.getJSONObject(i).getString("ver"));

                // The first entry for this package with a strictly higher version wins: with
                // current version 5 and entries 5, 7, 6, the URL of the 7 entry is returned.
                if (pack.equals(serverPackage) && serverVersion > version) {
                    return jData.getJSONObject(i).getString("url");
                }
            }

        } catch (Exception e) {

            Log.e(tag, e.getMessage(), e);
            errorMessage = e.getMessage();
            return null;
        }

        // An empty string means no newer build and still goes to onSuccess; null, from any
        // failure, goes to onError with the stored message.
        return "";
    }

    protected void deliverResult(String url) {

        if (url != null) {
            Log.d(tag, "Result Success");
            listener.onSuccess(url);
        } else
            listener.onError("Error: " + errorMessage);
    }

    public interface UpdateListener {
        public void onSuccess(String url);
        public void onError(String error);
    }
}
