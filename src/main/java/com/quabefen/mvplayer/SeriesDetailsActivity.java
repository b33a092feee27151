/*
 * Asks the API for the item as type "series" and shows the base fields.
 */
package com.quabefen.mvplayer;

public class SeriesDetailsActivity extends DetailsActivity {

    @Override
    String postType() {
        return "series";
    }
}
