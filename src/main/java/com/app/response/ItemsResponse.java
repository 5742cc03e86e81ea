package com.app.response;

import java.util.List;

/** The live items of a department; the first one lists the departments. */
public class ItemsResponse {
    private List<ContentItem2> items;

    public List<ContentItem2> getItems() {
        return items;
    }

    public void setItems(List<ContentItem2> items) {
        this.items = items;
    }
}
