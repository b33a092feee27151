/*
 * Asks the API for the item as type "tv" and shows the base fields.
 */
package com.quabefen.mvplayer;

public class TVDetailsActivity extends DetailsActivity {

    @Override
    String postType() {
        return "tv";
    }
}
