/*
 * Mutable holder of the twelve string values of a content request, all null until set.
 * ContentInfoHolder wraps one instance, as PlaybackFragment does before starting SaveValuesTask.
 * The token fields are generic slots whose meaning is chosen by the caller.
 */
package com.app.model;

/** Request parameters of the content tasks; each field is sent as one query parameter. */
public class ContentInfo {
    private String version;
    private String deviceId;
    private String time;
    private String signature;
    private String userId;
    private String password;
    /**
     * PlaybackFragment.onPause puts the content id here when it saves a position.
     */
    private String token1;
    /**
     * PlaybackFragment.onPause puts the content type here.
     */
    private String token2;
    /**
     * PlaybackFragment.onPause sets this to the marker string "Posicion" for a position save.
     */
    private String token3;
    /**
     * PlaybackFragment.onPause puts the playback position here, in whole seconds, as a string.
     */
    private String token4;
    private String token5;
    private String optionId;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken1() {
        return token1;
    }

    public void setToken1(String token1) {
        this.token1 = token1;
    }

    public String getToken2() {
        return token2;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }

    public String getToken3() {
        return token3;
    }

    public void setToken3(String token3) {
        this.token3 = token3;
    }

    public String getToken4() {
        return token4;
    }

    public void setToken4(String token4) {
        this.token4 = token4;
    }

    public String getToken5() {
        return token5;
    }

    public void setToken5(String token5) {
        this.token5 = token5;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }
}
