/*
 * onCreate binds the views and then, only when a network is connected, calls getDetails, which
 * posts a get_single_post request whose type comes from the subclass's postType. The success
 * callback takes the first entry of the response's LIVETV array and hands it to showDetails, which
 * subclasses extend; every other outcome shows lyt_not_found. The views must be found before
 * getDetails runs because both callbacks use them. Offline, only a toast appears and neither
 * layout is made visible.
 */
package com.quabefen.mvplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quabefen.util.API;
import com.quabefen.util.Constant;
import com.quabefen.util.IsRTL;
import com.quabefen.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * A details screen of the online catalogue: loads the item of the extra "Id" and of this
 * screen's type from the API, the way RelatedAllMovieActivity loads its list, and shows it.
 */
public abstract class DetailsActivity extends AppCompatActivity {

    /**
     * Read from the extra "Id"; null when the extra is absent, and sent unchanged as post_id.
     */
    String Id;
    LinearLayout lyt_details, lyt_not_found;
    ProgressBar progressBar;
    TextView text_title, text_language, text_description;
    Button btn_related;

    /** The type that the API knows this screen's items by: movie, series or tv. */
    abstract String postType();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        IsRTL.ifSupported(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Id = getIntent().getStringExtra("Id");
        lyt_details = findViewById(R.id.lyt_details);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        text_title = findViewById(R.id.text_title);
        text_language = findViewById(R.id.text_language);
        text_description = findViewById(R.id.text_description);
        btn_related = findViewById(R.id.btn_related);

        if (NetworkUtils.isConnected(this)) {
            getDetails();
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    private void getDetails() {
        // Gson serialises an API instance, so the request starts with its package_name field. For
        // a movie with Id "42" the JSON becomes package_name plus method_name get_single_post,
        // post_id "42" and type "movie", and it is sent base64-encoded in the field "data".
        JsonObject object = (JsonObject) new Gson().toJsonTree(new API());
        object.addProperty("method_name", "get_single_post");
        object.addProperty("post_id", Id);
        object.addProperty("type", postType());
        RequestParams requestParams = new RequestParams();
        requestParams.put("data", API.toBase64(object.toString()));
        progressBar.setVisibility(View.VISIBLE);
        new AsyncHttpClient().post(Constant.API_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray arrayMain = new JSONObject(new String(responseBody)).getJSONArray("LIVETV");
                    // An empty LIVETV array, or a first entry holding a "status" key, counts as no
                    // item; a body without LIVETV throws JSONException and ends the same way.
                    if (arrayMain.length() > 0 && !arrayMain.getJSONObject(0).has("status")) {
                        showDetails(arrayMain.getJSONObject(0));
                        // Returning skips the not-found layout below, which every other path
                        // reaches.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lyt_not_found.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Reached on an HTTP error status or a failed request; the spinner is hidden
                // before the not-found layout appears.
                progressBar.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Package-private so subclasses can extend it. getString throws JSONException for a missing
     * key, which onSuccess catches, so lyt_details stays hidden and lyt_not_found is shown.
     */
    void showDetails(JSONObject item) throws JSONException {
        setTitle(item.getString("title"));
        text_title.setText(item.getString("title"));
        text_language.setText(item.getString("language_name"));
        text_description.setText(item.getString("description"));
        lyt_details.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
