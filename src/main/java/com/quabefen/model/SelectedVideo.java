/*
 * Holds a selection flag and an index. A new instance starts with selecetd false and index -1,
 * which is never a list position.
 */
package com.quabefen.model;

public class SelectedVideo {

    boolean selecetd = false;
    int index = -1;

    public boolean isSelecetd() {
        return selecetd;
    }

    public void setSelecetd(boolean selecetd) {
        this.selecetd = selecetd;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


}
