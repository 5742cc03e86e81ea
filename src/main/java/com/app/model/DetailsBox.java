/*
 * Mutable holder of the five string values of a media-link request, each with a getter and setter
 * and null until set. DetailsBoxWrapper carries one instance. Unlike ContactBox and ContentInfo,
 * it has no time field.
 */
package com.app.model;

/** Request parameters of the media-link task. */
public class DetailsBox {
    private String version;
    private String deviceId;
    private String signature;
    private String contentType;
    private String contentId;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
