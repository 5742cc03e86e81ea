// Stand-in (media library not served by any registry): track selection; a_3 is its factory.
package com.google.android.exoplayer2.j;

public class a_2 {
    public static class a_3 {
        public a_3(com.google.android.exoplayer2.k.l bandwidthMeter) {
        }
    }
}
