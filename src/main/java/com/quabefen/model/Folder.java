/*
 * Holds one folder listing: a folder name, its child folders as FolderModel entries and its videos
 * as VideoModel entries. Each is set and read through plain accessors with no checks or copies.
 */
package com.quabefen.model;

import java.util.List;

public class Folder {

    List<FolderModel> childfolderNames;
    String folderName;

    public List<FolderModel> getChildfolderNames() {
        return childfolderNames;
    }

    public void setChildfolderNames(List<FolderModel> childfolderNames) {
        this.childfolderNames = childfolderNames;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<VideoModel> getFileNames() {
        return fileNames;
    }

    public void setFileNames(List<VideoModel> fileNames) {
        this.fileNames = fileNames;
    }

    List<VideoModel> fileNames;


}
