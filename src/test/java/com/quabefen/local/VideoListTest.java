/*
 * Robolectric tests of the screen that lists the videos in one storage folder. Each test seeds
 * files and MediaStore rows through the shared test host, then calls open, which fills the screen
 * and list fields that every other helper reads, so open must run before titles, row or shown. The
 * tests then drive the screen through search, selection, rename, delete, share and playback, and
 * check the disk, MediaStore and the visible rows. Played status goes through the local database,
 * and the last video and layout preference go through the application singleton. Both are set
 * before open so that the first bind sees them.
 */
package com.quabefen.local;

import static com.quabefen.TestHost.app;
import static com.quabefen.TestHost.device;
import static com.quabefen.TestHost.frame;
import static com.quabefen.TestHost.idle;
import static com.quabefen.TestHost.noDuration;
import static com.quabefen.TestHost.video;
import static com.quabefen.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.local.utils.BitmapCache;
import com.quabefen.model.VideosaveTimeTrackModel;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * Fresh storage root from the host, set before each test, under which every seeded path and
     * folder extra is resolved.
     */
    File root;
    VideoListActivity screen;
    RecyclerView list;

    @Before
    public void setUp() {
        root = device();
    }

    /**
     * Starts the activity with the folder's absolute path under FOLDER_KEY and keeps the activity
     * and its folder RecyclerView for the helpers below.
     */
    private void open(String folder) {
        Intent intent = new Intent(app(), VideoListActivity.class).putExtra(LocalConstant.FOLDER_KEY, new File(root, folder).getPath());
        // setup() runs the activity through create, start and resume, so the list is bound by the
        // time it returns.
        screen = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.rcv_sub_folder);
        // Drains pending main-thread work so the rows are laid out before titles reads them.
        idle();
    }

    /**
     * Reads the title of each row that is currently attached, in on-screen order, so it reflects
     * laid-out views rather than the adapter's item count.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_video_title)).getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        // Depends on titles listing children in the same order as getChildAt, so the index found
        // there picks the matching row view.
        return list.getChildAt(titles().indexOf(title));
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Counts every row in the external video table, whatever its folder, and try-with-resources
     * closes the cursor.
     */
    private int mediaRows() {
        try (Cursor c = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void showsOnlyTheFoldersOwnVideosWithTheirDetails() throws Exception {
        // The returned value is the MediaStore id. 3725000 ms is 3725 s, which is 1 h 2 min 5 s,
        // hence the "01:02:05" expected below.
        int holidayId = video(root, "Movies/holiday.mp4", 10, 3725000);
        ContentValues large = new ContentValues(); // 2.4 GB is past an int's range
        // 2400000000 / (1024 × 1024) = 2288.818…, so the size text is expected to be rounded to
        // two decimals, "2288.82 MB".
        large.put(MediaStore.Video.Media.SIZE, 2400000000L);
        app().getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, large, MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(holidayId)});
        // These videos sit in a subfolder and in a folder whose name only starts with "Movies",
        // and neither may show up in the Movies list.
        video(root, "Movies/Sub/b.mp4", 10, 1000);
        video(root, "Movies2/c.mp4", 10, 1000);
        int played = video(root, "Movies/concert.mp4", 10, 65000);
        // The duration is cleared on this video's row, so its duration text is expected as
        // "00:00", not the 65000 ms it was seeded with.
        noDuration(played);
        // A play-tracking record with played status "YES" is what hides the new tag on concert,
        // while holiday, which has none, keeps it visible.
        VideosaveTimeTrackModel track = new VideosaveTimeTrackModel();
        track.setId(played);
        track.setPlayed_status("YES");
        LocalDBHelper.getInstance(app()).saveVideoPlayTimeTrack(track);
        // Marking concert as the last played video is what gives its title the #1565C0 colour
        // checked at the end.
        MyApplication.getInstance().setLastVideo(new File(root, "Movies/concert.mp4").getPath());

        open("Movies");
        assertEquals("Movies", screen.getTitle().toString());
        assertEquals("[holiday.mp4, concert.mp4]", titles().toString());
        View holiday = row("holiday.mp4");
        assertEquals("01:02:05", ((TextView) holiday.findViewById(R.id.tv_video_duration)).getText().toString());
        assertEquals("2288.82 MB", ((TextView) holiday.findViewById(R.id.tv_video_size)).getText().toString());
        assertEquals("1280 X 720", ((TextView) holiday.findViewById(R.id.tv_video_resolution)).getText().toString());
        assertEquals(View.VISIBLE, holiday.findViewById(R.id.card_new_tag).getVisibility());
        View concert = row("concert.mp4");
        assertEquals(View.GONE, concert.findViewById(R.id.card_new_tag).getVisibility());
        assertEquals("00:00", ((TextView) concert.findViewById(R.id.tv_video_duration)).getText().toString());
        assertEquals(Color.parseColor("#1565C0"), ((TextView) concert.findViewById(R.id.tv_video_title)).getCurrentTextColor());
    }

    @Test
    public void searchFiltersAndClosingRestoresAndLayoutToggles() throws Exception {
        video(root, "Movies/holiday.mp4", 10, 1000);
        video(root, "Movies/concert.mp4", 10, 1000);
        open("Movies");
        // The search view is read from a static field of the activity, not found through the view
        // tree.
        SearchView search = VideoListActivity.searchView;
        search.setIconified(false);
        // An upper-case query still matches "holiday.mp4", so the filter is expected to ignore
        // case.
        search.setQuery("HOLI", false);
        idle();
        assertEquals("[holiday.mp4]", titles().toString());
        // The close button clears the search and the full list of two rows comes back.
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        idle();
        assertEquals(2, titles().size());
        // a video deleted from the results stays gone from the full list, whose rows still select
        search.setQuery("HOLI", false);
        idle();
        row("holiday.mp4").performLongClick();
        screen.findViewById(R.id.img_delete_va).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        search.setQuery("", false);
        idle();
        assertEquals("[concert.mp4]", titles().toString());
        row("concert.mp4").performLongClick();
        assertEquals("1 video selected", shown(R.id.tv_selected_va));
        // Back leaves selection mode before the layout menu item is used.
        screen.onBackPressed();

        // The menu item both stores the grid preference in the application and swaps the list's
        // layout manager to a grid.
        shadowOf(screen).clickMenuItem(R.id.local_layout_change);
        assertTrue(MyApplication.getInstance().isGridLayout());
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void thumbnailIsMadeInTheBackgroundAndCached() throws Exception {
        video(root, "Movies/holiday.mp4", 10, 65000);
        // A 320×240 frame taken at 65000 ms is the expected thumbnail, and its width is the only
        // thing compared.
        Bitmap frame = frame(new File(root, "Movies/holiday.mp4"), 65000, 320, 240);
        open("Movies");
        ImageView thumbnail = row("holiday.mp4").findViewById(R.id.img_local_video);
        String path = new File(root, "Movies/holiday.mp4").getPath();
        // Polls because the thumbnail is made off the main thread. Both the memory cache entry,
        // keyed by the file's absolute path, and the ImageView's bitmap must appear.
        waitUntil(() -> BitmapCache.GetInstance().GetBitmapFromMemoryCache(path) != null
                && thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == frame.getWidth());
    }

    @Test
    public void selectionRenamesOnlyTheFileName() throws Exception {
        int id = video(root, "clip/clip.mp4", 10, 1000);
        video(root, "clip/other.mp4", 10, 1000);
        open("clip");
        // A long click enters selection mode, which hides the normal toolbar and shows the count
        // of selected videos.
        row("clip.mp4").performLongClick();
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar_video_list).getVisibility());
        assertEquals("1 video selected", shown(R.id.tv_selected_va));
        screen.findViewById(R.id.img_rename_va).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.rename_edit_text);
        // The rename box is prefilled with the name without its extension, and the ".mp4" is added
        // back on confirm, so "trip" becomes trip.mp4.
        assertEquals("clip", input.getText().toString());
        input.setText("trip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(new File(root, "clip/trip.mp4").exists());
        assertFalse(new File(root, "clip/clip.mp4").exists());
        // The same MediaStore row, found by its id, must carry the new path in DATA and the new
        // DISPLAY_NAME, not just the file on disk.
        try (Cursor c = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_id=" + id, null, null)) {
            c.moveToFirst();
            assertEquals(new File(root, "clip/trip.mp4").getPath(), c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)));
            assertEquals("trip.mp4", c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
        }
        assertTrue(titles().contains("trip.mp4"));

        // an existing name is refused
        row("trip.mp4").performClick();
        screen.findViewById(R.id.img_rename_va).performClick();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_edit_text)).setText("other");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(root, "clip/trip.mp4").exists());

        // a file gone from disk: the rename fails and MediaStore and the list keep its name
        new File(root, "clip/trip.mp4").delete();
        screen.findViewById(R.id.img_rename_va).performClick();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_edit_text)).setText("gone");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The toast is the only failure signal. The checks that follow show that nothing else
        // changed.
        assertEquals("Can't rename This Video", ShadowToast.getTextOfLatestToast());
        try (Cursor c = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_id=" + id, null, null)) {
            c.moveToFirst();
            assertEquals("trip.mp4", c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
        }
        assertTrue(titles().contains("trip.mp4"));
    }

    @Test
    public void deleteOneAfterConfirmationThenSeveral() throws Exception {
        video(root, "Movies/a.mp4", 10, 1000);
        video(root, "Movies/b.mp4", 10, 1000);
        video(root, "Movies/c.mp4", 10, 1000);
        open("Movies");
        row("a.mp4").performLongClick();
        screen.findViewById(R.id.img_delete_va).performClick();
        // A single selected video is confirmed through an AppCompat dialog, while several are
        // confirmed below through a platform AlertDialog, so each is fetched through a different
        // shadow.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(root, "Movies/a.mp4").exists());
        assertEquals("[b.mp4, c.mp4]", titles().toString());
        // The toolbar shows again, which means that deleting also ended selection mode.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_video_list).getVisibility());
        // the card that showed the deleted video no longer looks selected
        assertEquals(Color.WHITE, ((ColorDrawable) row("b.mp4").findViewById(R.id.card_local_video).getBackground()).getColor());

        row("b.mp4").performLongClick();
        row("c.mp4").performClick();
        // Long-clicking b starts selection, and then a plain click on c adds to it rather than
        // playing it.
        assertEquals("2 video selected", shown(R.id.tv_selected_va));
        screen.findViewById(R.id.img_delete_va).performClick();
        AlertDialog several = ShadowAlertDialog.getLatestAlertDialog();
        // The message carries the count of selected videos, here 2.
        assertEquals("Delete 2 Video?", shadowOf(several).getMessage().toString());
        several.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Both videos are gone from MediaStore as well as from the list, leaving zero rows in
        // each.
        assertEquals(0, mediaRows());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void shareOpensTheChooserAndBackLeavesSelection() throws Exception {
        int id = video(root, "Movies/a.mp4", 10, 1000);
        video(root, "Movies/b.mp4", 10, 1000);
        open("Movies");
        row("a.mp4").performLongClick();
        screen.findViewById(R.id.img_share_va).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose stream is the content URI built from the
        // external video URI and the video's id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The adapter is kept so the test can check that leaving selection mode installs a new
        // one.
        RecyclerView.Adapter<?> selecting = list.getAdapter();
        screen.onBackPressed();
        // Back while selecting only leaves selection mode and does not close the screen.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_video_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lay_action_video1).getVisibility());
        assertFalse(selecting == list.getAdapter());
        idle();

        row("b.mp4").performLongClick();
        // The close icon is a second way out of selection mode, and it hides the other action bar.
        screen.findViewById(R.id.img_close_va).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.lay_action_video2).getVisibility());
        idle();
        row("b.mp4").performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // b is the second video in the folder, so the player gets index 1 and the whole list of 2
        // videos.
        assertEquals(1, play.getIntExtra(LocalConstant.CURRENT_POSSITION, -1));
        assertEquals(2, play.getParcelableArrayListExtra(LocalConstant.VIDEOlIST_TO_PASS).size());
        screen.onBackPressed();
        // With no selection active, back finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
