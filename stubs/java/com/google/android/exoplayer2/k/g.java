// Stand-in (media library not served by any registry): a data source opens a URI as a stream; a_2 makes them.
package com.google.android.exoplayer2.k;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface g {
    InputStream open(Uri uri) throws IOException;

    interface a_2 {
        g createDataSource();
    }
}
