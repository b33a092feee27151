/*
 * Keeps an integer Id, a played_status string that starts as "NO", and a lastWatchTime long that
 * starts at zero. All three are set only through the setters.
 */
package com.quabefen.model;

public class VideosaveTimeTrackModel {

    int Id;
    String played_status="NO";
    long lastWatchTime = 0l;

    public String getPlayed_status() {
        return played_status;
    }

    public void setPlayed_status(String played_status) {
        this.played_status = played_status;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public long getLastWatchTime() {
        return lastWatchTime;
    }

    public void setLastWatchTime(long lastWatchTime) {
        this.lastWatchTime = lastWatchTime;
    }
}
