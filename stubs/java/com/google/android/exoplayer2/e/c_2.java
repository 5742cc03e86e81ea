// Stand-in (media library not served by any registry): extractors for progressive sources; the stand-in reads raw bytes.
package com.google.android.exoplayer2.e;

public class c_2 {
}
