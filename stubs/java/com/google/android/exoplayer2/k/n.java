// Stand-in (media library not served by any registry): the default data-source factory; it reads every URI
// through the base factory it is given.
package com.google.android.exoplayer2.k;

import android.content.Context;

public class n implements g.a_2 {
    final g.a_2 base;

    public n(Context context, l bandwidthMeter, g.a_2 base) {
        // The context and meter are ignored.
        this.base = base;
    }

    @Override
    public g createDataSource() {
        return base.createDataSource();
    }
}
