// Stand-in (media library not served by any registry): a SmoothStreaming source; the stand-in reads its manifest.
package com.google.android.exoplayer2.h.e;

import android.net.Uri;
import android.os.Handler;

public class d extends com.google.android.exoplayer2.h.n {
    public d(Uri uri, com.google.android.exoplayer2.k.g.a_2 manifestDataSourceFactory, a_2.a_3 chunkSourceFactory,
            Handler handler, EventListener listener) {
        // The chunk-source factory is ignored; only the manifest is read.
        super(uri, manifestDataSourceFactory, handler, listener);
    }
}
