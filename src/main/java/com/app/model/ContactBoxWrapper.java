/*
 * Holds one ContactBox, which is null until setContactBox is called.
 */
package com.app.model;

public class ContactBoxWrapper {
    private ContactBox contactBox;

    public ContactBox getContactBox() {
        return contactBox;
    }

    public void setContactBox(ContactBox contactBox) {
        this.contactBox = contactBox;
    }
}
