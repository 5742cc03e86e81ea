// Stand-in (media library not served by any registry): the default track selector; the stand-in selects nothing.
package com.google.android.exoplayer2.j;

public class c extends e {
    /**
     * The factory argument is ignored.
     */
    public c(a_2.a_3 trackSelectionFactory) {
    }
}
