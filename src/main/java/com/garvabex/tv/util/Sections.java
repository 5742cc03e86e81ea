/*
 * The outer class only scopes the Section enum and has no members of its own.
 */
package com.garvabex.tv.util;

/**
 * Sections of the home menu.
 */
public class Sections {
    public enum Section {
        MAIN, MOVIES, SERIES, KIDS, FOURK, ADULTS, MOVIES_YEAR, SERIES_YEAR, FAVORITES, RECENTS
    }
}
