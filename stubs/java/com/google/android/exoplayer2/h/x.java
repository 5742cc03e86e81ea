// Stand-in (media library not served by any registry): a side-loaded single-sample source (a subtitle file).
package com.google.android.exoplayer2.h;

import android.net.Uri;

import com.google.android.exoplayer2.k.g;

public class x extends n {
    public final com.google.android.exoplayer2.n format;

    public x(Uri uri, g.a_2 dataSourceFactory, com.google.android.exoplayer2.n format, long durationUs) {
        super(uri, dataSourceFactory, null, null);
        // durationUs is ignored; only the format is kept.
        this.format = format;
    }
}
