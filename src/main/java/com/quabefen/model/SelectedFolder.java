/*
 * Pairs a folder key with a selection flag; the flag starts false, so a new instance is unselected
 * until setStatus(true).
 */
package com.quabefen.model;

public class SelectedFolder {

    String folderKey;
    boolean status = false;

    public String getFolderKey() {
        return folderKey;
    }

    public void setFolderKey(String folderKey) {
        this.folderKey = folderKey;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
