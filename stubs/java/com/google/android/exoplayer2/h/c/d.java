// Stand-in (media library not served by any registry): a DASH source; the stand-in reads its manifest.
package com.google.android.exoplayer2.h.c;

import android.net.Uri;
import android.os.Handler;

public class d extends com.google.android.exoplayer2.h.n {
    public d(Uri uri, com.google.android.exoplayer2.k.g.a_2 manifestDataSourceFactory, g.a_2 chunkSourceFactory,
            Handler handler, EventListener listener) {
        // The chunk-source factory is ignored; only the manifest is read.
        super(uri, manifestDataSourceFactory, handler, listener);
    }
}
