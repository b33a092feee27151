/*
 * Holds a movie's id, title, poster, language name and language background as strings, set and
 * read through plain accessors with no checks, so any of them stays null until its setter is
 * called.
 */
package com.quabefen.item;

/**
 * One movie of the online catalogue, as the API lists it.
 */
public class ItemMovie {

    private String id;
    private String movieTitle;
    private String moviePoster;
    private String languageName;
    /**
     * MovieAdapter passes this to Color.parseColor, so it must hold a colour string such as
     * #RRGGBB.
     */
    private String languageBackground;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMovieTitle() {
        return movieTitle;
    }

    public void setMovieTitle(String movieTitle) {
        this.movieTitle = movieTitle;
    }

    public String getMoviePoster() {
        return moviePoster;
    }

    public void setMoviePoster(String moviePoster) {
        this.moviePoster = moviePoster;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageBackground() {
        return languageBackground;
    }

    public void setLanguageBackground(String languageBackground) {
        this.languageBackground = languageBackground;
    }
}
