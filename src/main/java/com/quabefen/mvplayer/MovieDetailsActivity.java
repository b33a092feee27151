/*
 * Sets the API type to movie. After the base class fills the common fields, it reads cat_id and
 * wires the related button to open RelatedAllMovieActivity with this post's id and category.
 */
package com.quabefen.mvplayer;

import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A movie's details; its button opens the movies related to it.
 */
public class MovieDetailsActivity extends DetailsActivity {

    @Override
    String postType() {
        return "movie";
    }

    @Override
    void showDetails(JSONObject item) throws JSONException {
        super.showDetails(item);
        // Read before the button is shown; if cat_id is missing, the JSONException reaches
        // onSuccess's catch and the button stays hidden.
        final String catId = item.getString("cat_id");
        btn_related.setVisibility(View.VISIBLE);
        btn_related.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MovieDetailsActivity.this, RelatedAllMovieActivity.class);
                intent.putExtra("postId", Id);
                intent.putExtra("postCatId", catId);
                startActivity(intent);
            }
        });
    }
}
