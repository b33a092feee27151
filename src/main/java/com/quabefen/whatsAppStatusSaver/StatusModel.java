/*
 * Holds one saved file with its path, title, cached thumbnail and a selection flag, which list
 * screens fill when loading and read when choosing items to delete.
 */
package com.quabefen.whatsAppStatusSaver;

import android.graphics.Bitmap;

import java.io.File;

public class StatusModel {
    public static final String MP4= ".mp4";
    private boolean isVideo, isSelected;
    private final File file;
    private final String path;
    private final String title;
    /**
     * Null until setThumbnail is called; the loaders set it right after construction.
     */
    private Bitmap thumbnail;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public StatusModel(File file, String path, String title) {
        this.file = file;
        this.path = path;
        this.title = title;
        // Case-sensitive suffix test on the name: "a.mp4" counts as a video but "a.MP4" counts as
        // an image, unless setVideo overrides it.
        this.isVideo = file.getName().endsWith(".mp4");
        this.isSelected = false;
    }

    public File getFile() {
        return file;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public static String getMP4() {
        return MP4;
    }
}
