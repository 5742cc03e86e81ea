// Stand-in (media library not served by any registry): the bandwidth meter; the stand-in measures nothing.
package com.google.android.exoplayer2.k;

public class l {
}
