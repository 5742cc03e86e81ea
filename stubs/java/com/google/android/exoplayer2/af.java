// Stand-in for the player of a media library that no registry serves (names as its callers use them).
// A plain renderer: prepare opens the source on a loading thread; state changes and errors reach the
// listeners on the main looper. The position is a clock that runs while ready and playing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class af {
    final List<i_2.a_2> listeners = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean playWhenReady;
    int state = 1;
    int generation;
    long positionMs;
    long since = -1;

    af() {
    }

    /** Adds a listener. */
    public void a(i_2.a_2 listener) {
        listeners.add(listener);
    }

    /** Sets play-when-ready. */
    public void a(boolean playWhenReady) {
        // Unlike the library, changing play-when-ready notifies no listener here; only the
        // position clock starts or stops.
        this.playWhenReady = playWhenReady;
        clock();
    }

    /** Prepares: buffering, then ready once the source opens, or a source error (type 0). */
    public void a(com.google.android.exoplayer2.h.n source, boolean resetPosition, boolean resetState) {
        int g = ++generation;
        post(g, () -> setState(2));
        Thread loader = new Thread(() -> {
            try {
                source.load();
                post(g, () -> setState(3));
            } catch (Exception e) {
                post(g, () -> {
                    setState(1, false);
                    for (i_2.a_2 l : new ArrayList<>(listeners)) l.a(new h_2(e instanceof IOException ? 0 : 2, e));
                });
            }
        });
        loader.setDaemon(true);
        loader.start();
    }

    public void seekTo(long positionMs) {
        // The library reports a seek to its listeners; this stub reports nothing and leaves the
        // state unchanged.
        clock();
        this.positionMs = positionMs;
    }

    public long getCurrentPosition() {
        return positionMs + (since < 0 ? 0 : SystemClock.elapsedRealtime() - since);
    }

    /** Releases: pending reports are dropped. */
    public void i() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        state = 1;
        clock();
    }

    void post(int g, Runnable r) {
        handler.post(() -> {
            if (g == generation) r.run();
        });
    }

    void setState(int s) {
        setState(s, true);
    }

    void setState(int s, boolean report) {
        state = s;
        clock();
        if (report) for (i_2.a_2 l : new ArrayList<>(listeners)) l.a(playWhenReady, s);
    }

    void clock() {
        long now = SystemClock.elapsedRealtime();
        if (since >= 0) positionMs += now - since;
        since = state == 3 && playWhenReady ? now : -1;
    }
}
