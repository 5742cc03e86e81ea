/*
 * Read-only holder of a content's three link strings. It has only getters, so the values are never
 * assigned by this code.
 */
package com.app.response;

/** The links of a content: media URL, its extension and subtitle URL. */
public class MediaUrls {
    private String rurlmedia;
    private String rfileext;
    private String rurlmediasubt;

    public String getRurlmedia() {
        return rurlmedia;
    }

    public String getRfileext() {
        return rfileext;
    }

    public String getRurlmediasubt() {
        return rurlmediasubt;
    }
}
