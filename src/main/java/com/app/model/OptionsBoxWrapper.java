/*
 * Holds one OptionsBox, which is null until setOptionsBox is called.
 */
package com.app.model;

public class OptionsBoxWrapper {
    private OptionsBox optionsBox;

    public OptionsBox getOptionsBox() {
        return optionsBox;
    }

    public void setOptionsBox(OptionsBox optionsBox) {
        this.optionsBox = optionsBox;
    }
}
