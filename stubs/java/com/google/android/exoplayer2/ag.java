// Stand-in (media library not served by any registry): a listener parameter type, never filled.
package com.google.android.exoplayer2;

public class ag {
}
