/*
 * Mutable holder of the activation request's version, device id, time and signature. Each is a
 * string with a getter and setter and stays null until set, and ContactBoxWrapper carries one
 * instance.
 */
package com.app.model;

/** Request parameters of the activation task. */
public class ContactBox {
    private String version;
    private String deviceId;
    private String time;
    private String signature;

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
}
