/*
 * Mutable holder of one live item's strings and its programme list. Every field has a setter, but
 * only title, text, url and childItems have getters, so the other values cannot be read back
 * through this class.
 */
package com.app.response;

import java.util.List;

/** A live item (a channel, or the first item that lists the departments) read from the channels XML. */
public class LiveItem {
    private String episodeNumber;
    private String title;
    private String description;
    private String text;
    private String hdSmallIconUrl;
    private String shortdescriptionline1;
    private String url;
    private String streamformat;
    private String live;
    /**
     * The channel's programmes as PlaybackInfo entries, null until setChildItems is called.
     */
    private List<PlaybackInfo> childItems;

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The setter name is in capitals, unlike the field, so code that sets this value by name must
     * use setHDSMALLICONURL.
     */
    public void setHDSMALLICONURL(String hdSmallIconUrl) {
        this.hdSmallIconUrl = hdSmallIconUrl;
    }

    public void setShortdescriptionline1(String shortdescriptionline1) {
        this.shortdescriptionline1 = shortdescriptionline1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStreamformat(String streamformat) {
        this.streamformat = streamformat;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public List<PlaybackInfo> getChildItems() {
        return childItems;
    }

    public void setChildItems(List<PlaybackInfo> childItems) {
        this.childItems = childItems;
    }
}
