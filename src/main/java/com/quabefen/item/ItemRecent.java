/*
 * Plain data holder for one recent entry: a title, an image string, a type string and an id, each
 * held as a String with a getter and setter and no checks, so any field may stay null until set.
 */
package com.quabefen.item;

public class ItemRecent {

    private String recentTitle;
    private String recentImage;
    private String recentType;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecentTitle() {
        return recentTitle;
    }

    public void setRecentTitle(String recentTitle) {
        this.recentTitle = recentTitle;
    }

    public String getRecentImage() {
        return recentImage;
    }

    public void setRecentImage(String recentImage) {
        this.recentImage = recentImage;
    }

    public String getRecentType() {
        return recentType;
    }

    public void setRecentType(String recentType) {
        this.recentType = recentType;
    }
}
