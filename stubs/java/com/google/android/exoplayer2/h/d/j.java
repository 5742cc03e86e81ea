// Stand-in (media library not served by any registry): an HLS source; the stand-in reads its playlist.
package com.google.android.exoplayer2.h.d;

import android.net.Uri;
import android.os.Handler;

public class j extends com.google.android.exoplayer2.h.n {
    public j(Uri uri, com.google.android.exoplayer2.k.g.a_2 dataSourceFactory, Handler handler, EventListener listener) {
        super(uri, dataSourceFactory, handler, listener);
    }
}
