/*
 * Pairs a folder name with a path string. Both start null and change only through their setters.
 */
package com.quabefen.model;

public class FolderModel {

    String folderName;
    String folderpath;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderpath() {
        return folderpath;
    }

    public void setFolderpath(String folderpath) {
        this.folderpath = folderpath;
    }
}
