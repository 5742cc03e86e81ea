/*
 * Wraps one ContentInfo. This wrapper, not the bare ContentInfo, is what PlaybackFragment passes
 * to SaveValuesTask.
 */
package com.app.model;

public class ContentInfoHolder {
    private ContentInfo info;

    public ContentInfo getInfo() {
        return info;
    }

    public void setInfo(ContentInfo info) {
        this.info = info;
    }
}
