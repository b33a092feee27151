/*
 * The constructor takes a Context and keeps nothing; the class holds no state.
 */
package com.quabefen.db;

import android.content.Context;

public class DatabaseHelper {

    public DatabaseHelper(Context context) {
    }
}
