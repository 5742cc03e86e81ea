// Stand-in (media library not served by any registry): DASH chunk source; a_2 is its factory.
package com.google.android.exoplayer2.h.c;

public class g {
    public static class a_2 {
        public a_2(com.google.android.exoplayer2.k.g.a_2 dataSourceFactory) {
        }
    }
}
