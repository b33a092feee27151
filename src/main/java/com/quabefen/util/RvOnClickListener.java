/*
 * A callback taking an adapter position; MovieAdapter passes the tapped row's bound position.
 */
package com.quabefen.util;

public interface RvOnClickListener {
    void onItemClick(int position);
}
