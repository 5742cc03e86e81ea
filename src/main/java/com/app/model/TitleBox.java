/*
 * Holds one string, the app version sent with the config request, which is null until set.
 */
package com.app.model;

/** Request parameter of the config task: the app version. */
public class TitleBox {
    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
