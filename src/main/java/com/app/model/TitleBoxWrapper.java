/*
 * Holds one TitleBox, which is null until setTitleBox is called.
 */
package com.app.model;

public class TitleBoxWrapper {
    private TitleBox titleBox;

    public TitleBox getTitleBox() {
        return titleBox;
    }

    public void setTitleBox(TitleBox titleBox) {
        this.titleBox = titleBox;
    }
}
