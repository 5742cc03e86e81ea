/*
 * Holds one programme of a live channel. The title and start accessors are named in capitals
 * (getTITLE, setPLAYSTART), and description has only a setter.
 */
package com.app.response;

/** A programme of a live channel: title, start in epoch seconds and description. */
public class PlaybackInfo {
    private String title;
    /**
     * Epoch seconds kept as a string. It must be parsed before use, for example before
     * DateUtils.format, which takes a Date.
     */
    private String playStart;
    private String description;

    public String getTITLE() {
        return title;
    }

    public void setTITLE(String title) {
        this.title = title;
    }

    public String getPLAYSTART() {
        return playStart;
    }

    public void setPLAYSTART(String playStart) {
        this.playStart = playStart;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
