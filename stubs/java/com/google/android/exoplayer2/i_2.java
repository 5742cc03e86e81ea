// Stand-in (media library not served by any registry): holds the player's listener type, names as called.
package com.google.android.exoplayer2;

public interface i_2 {
    /** Player listener; every callback arrives on the main looper. */
    interface a_2 {
        /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void a(boolean playWhenReady, int playbackState) {
        }

        default void b_(int repeatMode) {
        }

        default void b(boolean shuffleModeEnabled) {
        }

        default void a(ag timeline, Object manifest, int reason) {
        }

        default void a(com.google.android.exoplayer2.h.z trackGroups, com.google.android.exoplayer2.j.g trackSelections) {
        }

        default void a(boolean isLoading) {
        }

        default void a(h_2 error) {
        }

        default void b(int reason) {
        }

        default void a(w playbackParameters) {
        }

        default void a() {
        }
    }
}
