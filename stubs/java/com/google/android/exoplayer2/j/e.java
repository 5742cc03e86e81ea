// Stand-in (media library not served by any registry): track selector type.
package com.google.android.exoplayer2.j;

public abstract class e {
}
