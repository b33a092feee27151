/*
 * Shows a paged three-column grid of movies related to the post and category given in the
 * launching intent. onCreate reads the extras, builds the grid and requests page 1 if online.
 * After that, the endless scroll listener increments pageIndex and calls getMovieItem after a
 * one-second delay, until an empty page sets isOver. getMovieItem appends the parsed items to
 * mListItem. displayData then creates the adapter on the first non-empty result and only refreshes
 * it afterwards, while isFirst limits the progress spinner to loads made before that.
 */
package com.quabefen.mvplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quabefen.adapter.MovieAdapter;
import com.quabefen.item.ItemMovie;
import com.quabefen.util.API;
import com.quabefen.util.BannerAds;
import com.quabefen.util.Constant;
import com.quabefen.util.EndlessRecyclerViewScrollListener;
import com.quabefen.util.IsRTL;
import com.quabefen.util.NetworkUtils;
import com.quabefen.util.RvOnClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedAllMovieActivity extends AppCompatActivity {

    /**
     * These come from the "postId" and "postCatId" extras and are sent as post_id and cat_id on
     * every page request.
     */
    String postId, postCatId;
    ArrayList<ItemMovie> mListItem;
    MovieAdapter adapter;
    private LinearLayout lyt_not_found;
    private ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Stays true until displayData first shows a non-empty list. While it is true, each request
     * toggles the spinner.
     */
    boolean isFirst = true;
    /**
     * Set once a page returns an empty LIVETV array; after that, reaching the end only hides the
     * adapter header.
     */
    boolean isOver = false;
    /**
     * A 1-based page number. The listener increments it before each later request, so the second
     * request asks for page 2.
     */
    private int pageIndex = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context lets ViewPump apply the default font set up in MyApplication to
        // this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_related);
        IsRTL.ifSupported(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.related_movie));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        LinearLayout adContainer = findViewById(R.id.adView);
        BannerAds.ShowBannerAds(RelatedAllMovieActivity.this, adContainer);

        Intent intent = getIntent();
        postId = intent.getStringExtra("postId");
        postCatId = intent.getStringExtra("postCatId");

        mListItem = new ArrayList<>();
        lyt_not_found = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(RelatedAllMovieActivity.this, 3);
        recyclerView.setLayoutManager(manager);

        // view type 0 spans the full row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every other view type takes one of the three columns, so three movies share a
                // row.
                if (adapter.getItemViewType(position) == 0) {
                    return 3;
                }
                return 1;
            }
        });

        // When offline, only a toast is shown and no request is made.
        if (NetworkUtils.isConnected(RelatedAllMovieActivity.this)) {
            getMovieItem();
        } else {
            Toast.makeText(RelatedAllMovieActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                if (!isOver) {
                    // The Handler is created on the UI thread in this callback, so the delayed
                    // increment and request also run there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex++;
                            getMovieItem();
                        }
                    }, 1000);
                } else {
                    adapter.hideHeader();
                }
            }
        });
    }

    private void getMovieItem() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        JsonObject object = (JsonObject) new Gson().toJsonTree(new API());
        object.addProperty("method_name", "get_related_post");
        object.addProperty("post_id", postId);
        object.addProperty("type", "movie");
        object.addProperty("cat_id", postCatId);
        object.addProperty("page", pageIndex);
        // The JSON text is passed through API.toBase64 and sent as a single form field named
        // "data".
        requestParams.put("data", API.toBase64(object.toString()));
        client.post(Constant.API_URL, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (isFirst) {
                    showProgress(true);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (isFirst) {
                    showProgress(false);
                }
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing LIVETV key or malformed JSON throws JSONException, which is only
                    // printed; displayData still runs with whatever the list holds.
                    JSONArray arrayMain = object.getJSONArray("LIVETV");
                    if (arrayMain.length() > 0) {
                        for (int j = 0; j < arrayMain.length(); j++) {
                            JSONObject jsonObject = arrayMain.getJSONObject(j);
                            // An element with a status key shows the not-found layout and adds no
                            // movie, though displayData hides that layout again if the list
                            // already holds items.
                            if (jsonObject.has("status")) {
                                lyt_not_found.setVisibility(View.VISIBLE);
                            } else {
                                ItemMovie itemMovie = new ItemMovie();
                                // getString throws if any of these five fields is absent, which
                                // stops the rest of this page; movies parsed before that element
                                // stay in the list.
                                itemMovie.setId(jsonObject.getString("id"));
                                itemMovie.setMovieTitle(jsonObject.getString("movie_title"));
                                itemMovie.setMoviePoster(jsonObject.getString("movie_poster"));
                                itemMovie.setLanguageName(jsonObject.getString("language_name"));
                                itemMovie.setLanguageBackground(jsonObject.getString("language_background"));
                                mListItem.add(itemMovie);
                            }
                        }
                    } else {
                        // An empty array, for example page 3 returning [] after two full pages,
                        // ends paging. The adapter may still be null if the very first page was
                        // empty.
                        isOver = true;
                        if (adapter != null) {
                            adapter.hideHeader();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                displayData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Hides the spinner and shows the not-found layout for whichever page failed;
                // isOver is left unchanged.
                showProgress(false);
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        });
    }

    private void displayData() {
        // An empty list, from no results, a status element or a parse error, keeps the not-found
        // layout visible and creates no adapter.
        if (mListItem.size() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
            if (isFirst) {
                isFirst = false;
                // The adapter is built only once; later pages are appended to mListItem and
                // announced with notifyDataSetChanged.
                adapter = new MovieAdapter(RelatedAllMovieActivity.this, mListItem);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            /*ON CLICK*/
            adapter.setOnItemClickListener(new RvOnClickListener() {
                @Override
                public void onItemClick(int position) {
                    String postId = mListItem.get(position).getId();
                    Intent intent = new Intent(RelatedAllMovieActivity.this, MovieDetailsActivity.class);
                    // If a MovieDetailsActivity is already in this task, the activities above it
                    // are closed rather than a second copy being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Id", postId);
                    startActivity(intent);
                }
            });
        }
    }

    private void showProgress(boolean show) {
        // Showing hides both the grid and the not-found layout, but hiding only restores the grid,
        // so the not-found layout keeps whatever the caller sets next.
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar acts like Back and closes this screen.
        onBackPressed();
        return true;
    }
}
