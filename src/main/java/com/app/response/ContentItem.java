/*
 * Adds a content entry's type, description, group and order to the inherited MovieDetails fields.
 * row and col are public and written directly rather than through setters.
 */
package com.app.response;

/** An entry of a content list as the server writes it (JSON keys are the property names); row and col are its place on screen. */
public class ContentItem extends MovieDetails {
    public int row;
    public int col;
    private String contentType;
    private String description;
    private String group;
    private String order;

    /**
     * Writes the protected allContent field of MovieDetails, which offers only a getter for it.
     */
    public void setAllContent(String allContent) {
        this.allContent = allContent;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getOrder() {
        return order;
    }
}
