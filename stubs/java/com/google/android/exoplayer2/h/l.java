// Stand-in (media library not served by any registry): a progressive source (a media file).
package com.google.android.exoplayer2.h;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.e.c_2;
import com.google.android.exoplayer2.k.g;

public class l extends n {
    public l(Uri uri, g.a_2 dataSourceFactory, c_2 extractorsFactory, Handler handler, EventListener listener) {
        // The extractors factory is ignored; no extraction is done.
        super(uri, dataSourceFactory, handler, listener);
    }
}
