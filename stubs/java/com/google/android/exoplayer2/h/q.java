// Stand-in (media library not served by any registry): merges sources that play together; each is loaded.
package com.google.android.exoplayer2.h;

import java.io.IOException;

public class q extends n {
    public final n[] sources;

    public q(n... sources) {
        super(null, null, null, null);
        this.sources = sources;
    }

    @Override
    public void load() throws IOException {
        for (n source : sources) source.load();
    }
}
