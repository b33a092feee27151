/*
 * Robolectric tests of the online catalogue screens and of notification routing. Each test starts
 * a local CatalogueServer from a JSON stub and points the static Constant.API_URL at it before any
 * activity is built, because the screens read that field when they load. tearDown then stops the
 * server. The tests poll with waitUntil while the screens fetch pages, details or related movies,
 * and check the rows, the not-found layout, the fonts and the intents they start. A notification's
 * JSON is routed to a splash, a browser or a details screen according to its fields.
 */
package com.quabefen.mvplayer;

import static com.quabefen.TestHost.app;
import static com.quabefen.TestHost.idle;
import static com.quabefen.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OneSignal;
import com.quabefen.host.CatalogueServer;
import com.quabefen.util.Constant;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        server = new CatalogueServer("stubs/catalogue/catalogue.json", 0);
        // Static and shared by every screen, so it must be set before related() or any
        // buildActivity call in the test.
        Constant.API_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RelatedAllMovieActivity related(String postId, String catId) {
        // The related screen reads the movie id and its category id from these two extras.
        Intent intent = new Intent(app(), RelatedAllMovieActivity.class).putExtra("postId", postId).putExtra("postCatId", catId);
        return Robolectric.buildActivity(RelatedAllMovieActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void relatedMoviesPageInUntilTheServerHasNoMoreAndTapOpensTheMovie() {
        RelatedAllMovieActivity screen = related("1", "1");
        assertEquals("Related Movies", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView grid = screen.recyclerView;
        // first page: five movies and the loading row, which spans the row of three
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        // The last item of the first page has view type 0, which marks the loading row.
        assertEquals(0, grid.getAdapter().getItemViewType(5));
        // In the three-column grid the loading row takes all 3 spans, and a movie at position 0
        // takes 1.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(5));
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        // the other ten pages in, then an empty page hides the loading row
        waitUntil(() -> grid.getAdapter().getItemCount() == 11);
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_not_found).getVisibility());
        // Rows keep the server's order, so River Song is first.
        assertEquals("River Song", text(grid.getChildAt(0), R.id.text));
        // the app's start installed the bundled font for screens that use ViewPump
        assertSame(TypefaceUtils.load(screen.getAssets(), "fonts/custom.ttf"), ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getTypeface());

        grid.getChildAt(0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped movie's id is handed to the details screen as a string extra named "Id".
        assertEquals("2", details.getStringExtra("Id"));
    }

    @Test
    public void noResultsFailureAndNoNetworkShowWhatWentWrong() {
        // This id and category pair has no related movies in the stub, so the screen shows its
        // not-found layout.
        RelatedAllMovieActivity alone = related("13", "2");
        waitUntil(() -> alone.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE);

        // Pointing at the server and then stopping it makes the next request fail, which must also
        // end on the not-found layout.
        Constant.API_URL = server.url();
        server.stop();
        RelatedAllMovieActivity failed = related("1", "1");
        waitUntil(() -> failed.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen does not request anything. It shows the connection
        // toast during setup, so the toast can be checked at once without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        related("1", "1");
        assertEquals(app().getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsScreensShowTheirItemAndTheMovieOpensItsRelated() {
        Intent intent = new Intent(app(), MovieDetailsActivity.class).putExtra("Id", "3");
        MovieDetailsActivity movie = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        waitUntil(() -> movie.findViewById(R.id.lyt_details).getVisibility() == View.VISIBLE);
        assertEquals("Night Train", text(movie.findViewById(R.id.lyt_details), R.id.text_title));
        assertSame(TypefaceUtils.load(movie.getAssets(), "fonts/custom.ttf"), ((TextView) movie.findViewById(R.id.text_title)).getTypeface());
        assertEquals("Hindi", text(movie.findViewById(R.id.lyt_details), R.id.text_language));
        movie.findViewById(R.id.btn_related).performClick();
        Intent related = shadowOf(movie).getNextStartedActivity();
        assertEquals(RelatedAllMovieActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("3", related.getStringExtra("postId"));
        // The related screen is opened with the movie's own id and its category "1" from the
        // details response.
        assertEquals("1", related.getStringExtra("postCatId"));

        SeriesDetailsActivity series = Robolectric.buildActivity(SeriesDetailsActivity.class,
                new Intent(app(), SeriesDetailsActivity.class).putExtra("Id", "21")).setup().get();
        waitUntil(() -> series.findViewById(R.id.lyt_details).getVisibility() == View.VISIBLE);
        assertEquals("City Lights", text(series.findViewById(R.id.lyt_details), R.id.text_title));
        // The series screen loads its details but has no related button.
        assertEquals(View.GONE, series.findViewById(R.id.btn_related).getVisibility());

        // an id of another type is not this screen's
        TVDetailsActivity tv = Robolectric.buildActivity(TVDetailsActivity.class,
                new Intent(app(), TVDetailsActivity.class).putExtra("Id", "21")).setup().get();
        waitUntil(() -> tv.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE);
    }

    private Intent opened(String data) throws Exception {
        // Feeds the JSON to the notification-opened handler and returns the activity it started
        // from the application context, or null if none.
        OneSignal.openNotification(new JSONObject(data));
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void openedNotificationRoutesByItsData() throws Exception {
        // A real external link opens a view intent on that URL.
        Intent link = opened("{\"post_id\":\"0\",\"external_link\":\"https://example.org/news\"}");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/news", link.getDataString());
        // The text "false" in external_link counts as no link, so the splash opens.
        assertEquals(SplashActivity.class.getName(), opened("{\"post_id\":\"0\",\"external_link\":\"false\"}").getComponent().getClassName());
        // no link, or no type: the splash and the default details screen
        assertEquals(SplashActivity.class.getName(), opened("{\"post_id\":\"0\"}").getComponent().getClassName());
        // post_id "0" leads to the splash, while a non-zero id without a type falls back to the TV
        // details screen.
        assertEquals(TVDetailsActivity.class.getName(), opened("{\"post_id\":\"9\"}").getComponent().getClassName());
        String[][] routes = {{"movie", MovieDetailsActivity.class.getName()}, {"series", SeriesDetailsActivity.class.getName()},
                {"channel", TVDetailsActivity.class.getName()}};
        for (String[] route : routes) {
            Intent details = opened("{\"post_id\":\"9\",\"type\":\"" + route[0] + "\"}");
            assertEquals(route[1], details.getComponent().getClassName());
            assertEquals("9", details.getStringExtra("Id"));
            assertTrue(details.getBooleanExtra("isNotification", false));
            // The intent is started from the application, not an activity, so the new-task flag
            // must be set.
            assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        OneSignal.openNotification(null);
        // Null data starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
