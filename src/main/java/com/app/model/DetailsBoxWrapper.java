/*
 * Holds one DetailsBox, which is null until setDetailsBox is called.
 */
package com.app.model;

public class DetailsBoxWrapper {
    private DetailsBox detailsBox;

    public DetailsBox getDetailsBox() {
        return detailsBox;
    }

    public void setDetailsBox(DetailsBox detailsBox) {
        this.detailsBox = detailsBox;
    }
}
