// Stand-in (media library not served by any registry): a track format (mime type and language).
package com.google.android.exoplayer2;

public class n {
    public final String mimeType;
    public final String language;

    n(String mimeType, String language) {
        this.mimeType = mimeType;
        this.language = language;
    }

    /** A text format. */
    public static n a(String id, String mimeType, String codecs, int bitrate, int flags, String language,
            Object drmInitData, long subsampleOffsetUs) {
        // Only the mime type and language are kept.
        return new n(mimeType, language);
    }
}
