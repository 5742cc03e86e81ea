/*
 * Holds the live item list as given to setItems. The getter returns that same list, or null before
 * any set.
 */
package com.app.response;

import java.util.List;

/** The live items of a department; the first one lists the departments. */
public class ItemsResponse {
    private List<LiveItem> items;

    public List<LiveItem> getItems() {
        return items;
    }

    public void setItems(List<LiveItem> items) {
        this.items = items;
    }
}
