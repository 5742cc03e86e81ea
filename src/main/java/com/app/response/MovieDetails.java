/*
 * Holds a title's details, all as strings, so callers must parse numbers and dates themselves.
 * Most fields have only getters, but bookmarkPosition, favorite and idContent also have setters,
 * so these three can be changed after the object is filled. allContent is protected so that
 * ContentItem.setAllContent can write it.
 */
package com.app.response;

/** A title found by search or category (JSON keys are the property names). */
public class MovieDetails {
    private String actors;
    protected String allContent;
    private String bookmarkPosition;
    private String favorite;
    private String genre;
    private String hdBackgroundImageUrl;
    private String hdPosterUrl;
    private String idContent;
    private String lenght;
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

    public String getBookmarkPosition() {
        return bookmarkPosition;
    }

    public void setBookmarkPosition(String bookmarkPosition) {
        this.bookmarkPosition = bookmarkPosition;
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
