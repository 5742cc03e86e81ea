// Stand-in (media library not served by any registry): builds the player.
package com.google.android.exoplayer2;

public class j_2 {
    public static af a(g_2 renderersFactory, com.google.android.exoplayer2.j.e trackSelector) {
        // Both arguments are ignored.
        return new af();
    }
}
