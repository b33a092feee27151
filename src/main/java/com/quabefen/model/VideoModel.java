/*
 * Holds one video's title, Uri, duration text, dimensions, size and id, and flattens them into a
 * Parcel and back. The Parcel constructor must read exactly the sequence that writeToParcel writes
 * (String, Uri, String, int, int, long, int) because a Parcel keeps no field names. CREATOR is
 * what Android uses to rebuild single instances and arrays.
 */
package com.quabefen.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local video as read from MediaStore. Parcelable, so a screen can hand one video, or the
 * whole list, to the player in an Intent.
 */
public class VideoModel implements Parcelable {

    String videoTitle;
    Uri videoUri;
    String videoDuration;
    int width;
    int height;
    long size;
    int id;

    /**
     * Leaves every field at its default, null for the strings and the Uri and 0 for the numbers,
     * until the setters fill them.
     */
    public VideoModel() {
    }

    protected VideoModel(Parcel in) {
        videoTitle = in.readString();
        // The Uri class loader lets the parcel rebuild the Uri that writeToParcel stored with
        // writeParcelable.
        videoUri = in.readParcelable(Uri.class.getClassLoader());
        videoDuration = in.readString();
        width = in.readInt();
        height = in.readInt();
        // Read as a long to match writeLong; reading an int here would shift every later value.
        size = in.readLong();
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoTitle);
        dest.writeParcelable(videoUri, flags);
        dest.writeString(videoDuration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
