/*
 * Mutable holder of the search request: the category, the search text in summary and the
 * sub-category in code. Each is a string that stays null until set.
 */
package com.app.model;

/** Request parameters of the search task: category, search text and sub-category. */
public class OptionsBox {
    private String category;
    private String summary;
    private String code;
    /**
     * A primitive with no setter, so it reads false unless something assigns it.
     */
    private boolean enabled;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
