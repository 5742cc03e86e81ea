// Stand-in (media library not served by any registry): SmoothStreaming chunk source; a_3 is its factory.
package com.google.android.exoplayer2.h.e;

public class a_2 {
    public static class a_3 {
        public a_3(com.google.android.exoplayer2.k.g.a_2 dataSourceFactory) {
        }
    }
}
