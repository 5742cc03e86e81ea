// Stand-in (media library not served by any registry): a media source, the URI it reads through its
// data-source factory. Load errors go to its listener on its handler.
package com.google.android.exoplayer2.h;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.k.g;

import java.io.IOException;
import java.io.InputStream;

public abstract class n {
    /** Listener of a source's events. */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    public final Uri uri;
    final g.a_2 dataSourceFactory;
    final Handler handler;
    final EventListener listener;

    protected n(Uri uri, g.a_2 dataSourceFactory, Handler handler, EventListener listener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.handler = handler;
        this.listener = listener;
    }

    /** Opens the URI and reads its first bytes; called on the player's loading thread. */
    public void load() throws IOException {
        try (InputStream in = dataSourceFactory.createDataSource().open(uri)) {
            // Reads at most 4096 bytes and parses nothing, so an open or read failure is the only
            // load error.
            in.read(new byte[4096]);
        } catch (IOException e) {
            if (handler != null && listener != null) handler.post(() -> listener.onLoadError(e));
            throw e;
        }
    }
}
