// Stand-in (media library not served by any registry): the player's error; field a is its type
// (0 source, 1 renderer, 2 unexpected).
package com.google.android.exoplayer2;

public class h_2 extends Exception {
    public final int a;

    h_2(int type, Throwable cause) {
        super(cause);
        a = type;
    }
}
