/*
 * Each data source this factory makes opens the given URI with a plain URLConnection that carries
 * the stored user agent, and returns the connection's input stream. The library's default
 * data-source factory wraps it in PlaybackFragment.
 */
package com.garvabex.tv.custom;

import com.garvabex.tv.custom.http.HttpDataSourceFactory;
import com.google.android.exoplayer2.k.g;
import com.google.android.exoplayer2.k.l;

import java.net.URL;
import java.net.URLConnection;

/**
 * Opens streams with the app's user agent.
 */
public class UserAgentDataSourceFactory implements HttpDataSourceFactory {
    final String userAgent;

    public UserAgentDataSourceFactory(String userAgent, l bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public g createDataSource() {
        return uri -> {
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            // URLConnection timeouts default to zero, meaning wait forever. The eight-second
            // limits make a stalled server raise an exception instead.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            return connection.getInputStream();
        };
    }
}
