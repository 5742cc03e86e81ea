// Stand-in (media library not served by any registry): renderers factory; the stand-in player needs none.
package com.google.android.exoplayer2;

import android.content.Context;

public class g_2 {
    /**
     * All three arguments are ignored.
     */
    public g_2(Context context, Object drmSessionManager, int extensionMode) {
    }
}
