package com.app.model;

/** Request parameter of the config task: the app version. */
public class TitleBox {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
