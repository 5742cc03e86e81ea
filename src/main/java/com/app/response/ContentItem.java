package com.app.response;

/** An entry of a content list as the server writes it (JSON keys are the property names); row and col are its place on screen. */
public class ContentItem {
    public int row;
    public int col;
    private String actors;
    private String allContent;
    private String bookmarkPosition;
    private String contentType;
    private String description;
    private String favorite;
    private String genre;
    private String group;
    private String hdBackgroundImageUrl;
    private String hdPosterUrl;
    private String idContent;
    private String lenght;
    private String order;
    private String plot;
    private String rated;
    private String releaseDate;
    private String starRating;
    private String title;

    public String getActors() {
        return actors;
    }

    public String getAllContent() {
        return allContent;
    }

    public void setAllContent(String allContent) {
        this.allContent = allContent;
    }

    public String getBookmarkPosition() {
        return bookmarkPosition;
    }

    public void setBookmarkPosition(String bookmarkPosition) {
        this.bookmarkPosition = bookmarkPosition;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDescription() {
        return description;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getGenre() {
        return genre;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getHdBackgroundImageUrl() {
        return hdBackgroundImageUrl;
    }

    public String getHdPosterUrl() {
        return hdPosterUrl;
    }

    public String getIdContent() {
        return idContent;
    }

    public void setIdContent(String idContent) {
        this.idContent = idContent;
    }

    public String getLenght() {
        return lenght;
    }

    public String getOrder() {
        return order;
    }

    public String getPlot() {
        return plot;
    }

    public String getRated() {
        return rated;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getStarRating() {
        return starRating;
    }

    public String getTitle() {
        return title;
    }
}
