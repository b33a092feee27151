/*
 * Holds only a nested callback interface whose one method receives an int index.
 */
package com.quabefen.whatsAppStatusSaver.dialog;

public class Status_ShareDialog {

    public interface statusDeleteManager {
        void OnDeleteSavedStatusVideo(int index);
    }
}
