/*
 * Robolectric tests that drive MainActivity's local folder list over videos that TestHost.video
 * writes under the root from device(). Each test seeds videos, and sometimes MyApplication
 * preferences or LocalDBHelper rows, before open() builds the activity. open() then waits until
 * the adapter reports the expected row count, ad rows included. row() finds an attached row by the
 * folder name it shows, so a test can click it or read its labels. mediaPaths() reads the
 * MediaStore video table in path order, so the disk and MediaStore state after a rename or delete
 * can be compared as one string.
 */
package com.quabefen.local;

import static com.quabefen.TestHost.app;
import static com.quabefen.TestHost.device;
import static com.quabefen.TestHost.idle;
import static com.quabefen.TestHost.noDuration;
import static com.quabefen.TestHost.video;
import static com.quabefen.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.model.VideosaveTimeTrackModel;
import com.quabefen.mvplayer.MainActivity;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderListTest {

    /**
     * Root returned by device() in setUp; every seeded path and every expected path in these tests
     * is built from it.
     */
    File root;
    /**
     * Activity from the latest open(); calling open() again replaces it and folders with a new
     * instance.
     */
    MainActivity main;
    /**
     * Folder RecyclerView of main; row() searches only its attached children, not every adapter
     * position.
     */
    RecyclerView folders;

    @Before
    public void setUp() {
        // A root is fetched before every test because each test seeds its own set of videos under
        // it.
        root = device();
    }

    /**
     * rows is the adapter's full item count, ad rows included: two folders give 3 and six folders
     * in the grid give 8, as the tests below assert.
     */
    private void open(int rows) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        folders = main.findViewById(R.id.rcv_local_folder);
        // The wait also needs at least one attached child, because the adapter can report its
        // count before any row is laid out, and row() would then find nothing.
        waitUntil(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == rows && folders.getChildCount() > 0);
    }

    /**
     * Grid rows show the name with a count, as "A (1)", and list rows show it bare, so both an
     * exact match and a "name (" prefix are accepted.
     */
    private View row(String name) {
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView tv = folders.getChildAt(i).findViewById(R.id.tv_foldername);
            // Children without tv_foldername, such as ad rows, are read as an empty name and never
            // match a folder.
            String shown = tv == null ? "" : tv.getText().toString();
            if (shown.equals(name) || shown.startsWith(name + " (")) {
                return folders.getChildAt(i);
            }
        }
        // An AssertionError makes a missing row fail the test rather than return null to the
        // caller.
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * All columns are queried and sorted by "_data", so the list is in path order, e.g.
     * ".../Films/a.mp4" before ".../Movies2/b.mp4".
     */
    private List<String> mediaPaths() {
        List<String> paths = new ArrayList<>();
        // try-with-resources closes the cursor even when an assertion later fails on the returned
        // list.
        try (Cursor c = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "_data")) {
            while (c.moveToNext()) {
                paths.add(c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)));
            }
        }
        return paths;
    }

    @Test
    public void foldersShowCountsUnplayedBadgeAndLastFolderInBlue() throws Exception {
        // The id returned for a.mp4 keys a track row marked YES, so Movies shows 2 unplayed of its
        // 3 videos.
        int played = video(root, "Movies/a.mp4", 10, 1000);
        video(root, "Movies/b.mp4", 10, 1000);
        video(root, "Movies/c.mp4", 10, 1000);
        // d.mp4 goes through noDuration, yet it is still counted as "1 video" with an unplayed
        // badge of 1.
        noDuration(video(root, "DCIM/d.mp4", 10, 1000));
        VideosaveTimeTrackModel track = new VideosaveTimeTrackModel();
        track.setId(played);
        track.setPlayed_status(LocalDBHelper.YES);
        LocalDBHelper.getInstance(app()).saveVideoPlayTimeTrack(track);
        // Movies is stored as the last shown folder, so its name is the one expected in #1565C0
        // while DCIM keeps #212121.
        MyApplication.getInstance().setLastShowFolder(new File(root, "Movies").getPath());

        // Two folders plus one ad row give 3.
        open(3);
        View movies = row("Movies");
        // The label is plural for 3 and singular for 1, as the DCIM assertion shows.
        assertEquals("3 videos", text(movies, R.id.tv_sub_video));
        assertEquals("2", text(movies, R.id.tv_newVideo));
        assertEquals(Color.parseColor("#1565C0"), ((TextView) movies.findViewById(R.id.tv_foldername)).getCurrentTextColor());
        View dcim = row("DCIM");
        assertEquals("1 video", text(dcim, R.id.tv_sub_video));
        assertEquals("1", text(dcim, R.id.tv_newVideo));
        assertEquals(Color.parseColor("#212121"), ((TextView) dcim.findViewById(R.id.tv_foldername)).getCurrentTextColor());
        // the banner under the list
        assertTrue(((LinearLayout) main.findViewById(R.id.local_folder_adView)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void gridHasAdRowsAtTwoAndFiveAndEveryFolderOnce() throws Exception {
        // Six folders with one video each, enough for the adapter to add a second ad row.
        for (String name : new String[]{"A", "B", "C", "D", "E", "F"}) {
            video(root, name + "/v.mp4", 10, 1000);
        }
        MyApplication.getInstance().setGridLayout(true);
        // 8 rows are the 6 folders plus the ad rows at positions 2 and 5.
        open(8);
        GridLayoutManager grid = (GridLayoutManager) folders.getLayoutManager();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = folders.getAdapter();
        List<String> names = new ArrayList<>();
        // A holder is created and bound for every position by hand, because the grid may have
        // attached only some rows and each position's folder view is read from the fresh holder.
        for (int position = 0; position < 8; position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(folders, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            // Ad rows take span size 2 and folder rows 1; the ad check reads the attached holder,
            // since only a laid-out row holds its AdView.
            if (position == 2 || position == 5) {
                assertEquals(2, grid.getSpanSizeLookup().getSpanSize(position));
                LinearLayout ads = folders.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lay_ads_folder);
                assertTrue(ads.getChildAt(0) instanceof AdView);
            } else {
                assertEquals(1, grid.getSpanSizeLookup().getSpanSize(position));
                // In the grid the count is part of the name label and the sub-label stays empty.
                names.add(text(holder.itemView, R.id.tv_foldername));
                assertEquals("", text(holder.itemView, R.id.tv_sub_video));
            }
        }
        // Sorting leaves the folder order out of the check, which then tests only that each folder
        // appears once.
        names.sort(null);
        assertEquals("[A (1), B (1), C (1), D (1), E (1), F (1)]", names.toString());
    }

    @Test
    public void missingPermissionIsAskedAndOnceGrantedNoVideosShowsTheEmptyView() throws Exception {
        // Denied before setup, so the activity must ask for the permission during creation; it
        // does so with request code 10.
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);

        // the user grants it in the system dialog, and the screen resumes under it
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // pause then resume stands in for the system permission dialog covering the screen; with
        // the permission granted and no videos, the list is hidden and the empty layout is shown.
        screen.pause().resume();
        View list = main.findViewById(R.id.rcv_local_folder);
        waitUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.folder_empty_layout).getVisibility());
    }

    @Test
    public void layoutToggleIsRememberedAndPullToRefreshRescans() throws Exception {
        video(root, "Movies/a.mp4", 10, 1000);
        open(1);
        // The menu toggle switches the layout manager and stores the choice in MyApplication.
        shadowOf(main).clickMenuItem(R.id.local_layout_change);
        waitUntil(() -> folders.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(MyApplication.getInstance().isGridLayout());
        // A new activity reads the stored flag, so it starts in the grid without any toggle.
        open(1);
        assertTrue(folders.getLayoutManager() instanceof GridLayoutManager);

        // Added after the first scan, so only a rescan can show the DCIM row.
        video(root, "DCIM/b.mp4", 10, 1000);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_folder);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field, so a
        // refresh can be triggered without a touch gesture.
        SwipeRefreshLayout.OnRefreshListener listener = org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
        waitUntil(() -> folders.getAdapter().getItemCount() == 3); // two folders and an ad row
        // a second pull while the first scan runs still lists each video once
        listener.onRefresh();
        listener.onRefresh();
        waitUntil(() -> folders.getChildCount() == 3);
        // The fixed sleep gives the overlapping scans time to finish off the main thread, and
        // idle() then runs what they posted, so the final row reflects every scan.
        Thread.sleep(500);
        idle();
        // "DCIM (1)" rather than "(2)" shows that the overlapping scans did not list b.mp4 twice.
        assertEquals("DCIM (1)", text(row("DCIM"), R.id.tv_foldername));
    }

    @Test
    public void selectionModeCountsTogglesAndCloses() throws Exception {
        video(root, "Movies/a.mp4", 10, 1000);
        video(root, "DCIM/b.mp4", 10, 1000);
        open(3);
        View toolbar = main.findViewById(R.id.toolbar_main);
        // A long press starts selection mode: the toolbar is hidden, lay_action_folder1 is shown
        // and the count reads 1.
        row("Movies").performLongClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_action_folder1).getVisibility());
        assertEquals("1 Folder selected", text(main.getWindow().getDecorView(), R.id.tv_selected_fa));
        assertTrue(main.findViewById(R.id.img_rename_fa).isEnabled());

        row("DCIM").performClick();
        assertEquals("2 Folder selected", text(main.getWindow().getDecorView(), R.id.tv_selected_fa));
        // Rename is enabled only while exactly one folder is selected.
        assertFalse(main.findViewById(R.id.img_rename_fa).isEnabled());
        // Tapping a selected row in selection mode removes it again, bringing the count back to 1.
        row("DCIM").performClick();
        assertEquals("1 Folder selected", text(main.getWindow().getDecorView(), R.id.tv_selected_fa));

        // Closing selection mode installs a new adapter, so the wait below compares by identity to
        // see the swap.
        RecyclerView.Adapter<?> selecting = folders.getAdapter();
        main.findViewById(R.id.img_close_fa).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_action_folder1).getVisibility());
        waitUntil(() -> folders.getAdapter() != selecting && folders.getChildCount() == 3);
        // a tap outside selection mode opens the folder, with an interstitial once the player was left
        LocalConstant.SHOWABLE_ADS = true;
        row("Movies").performClick();
        assertEquals(VideoListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Long-presses the folder, opens the rename dialog, checks that the field holds the current
     * name, types the new name, confirms and idles so that work posted by the rename has run
     * before the caller asserts.
     */
    private void renameSelected(String folder, String newName) {
        row(folder).performLongClick();
        main.findViewById(R.id.img_rename_fa).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.rename_edit_text);
        assertEquals(folder, input.getText().toString());
        input.setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void renameMovesTheFolderOnDiskAndInMediaStoreAndItDeletesRightAfter() throws Exception {
        video(root, "Movies/a.mp4", 10, 1000);
        video(root, "Movies2/b.mp4", 10, 1000);
        open(3);
        // The expected path list that follows relies on mediaPaths() being in path order.
        renameSelected("Movies", "Films");
        assertTrue(new File(root, "Films/a.mp4").exists());
        assertFalse(new File(root, "Movies").exists());
        // Both the file on disk and its MediaStore entry now carry the Films path, and Movies is
        // gone from disk.
        assertEquals("[" + root + "/Films/a.mp4, " + root + "/Movies2/b.mp4]", mediaPaths().toString());
        assertEquals("Films", text(row("Films"), R.id.tv_foldername));

        // The delete works on the renamed path right after the rename, so the rename must already
        // have updated what the list holds.
        row("Films").performLongClick();
        main.findViewById(R.id.img_delete_fa).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(root, "Films/a.mp4").exists());
        // Only the untouched Movies2 entry is left in MediaStore.
        assertEquals("[" + root + "/Movies2/b.mp4]", mediaPaths().toString());
    }

    @Test
    public void renameRefusesEmptyAndExistingNamesTheZeroFolderAndTheRoot() throws Exception {
        video(root, "Movies/a.mp4", 10, 1000);
        video(root, "DCIM/b.mp4", 10, 1000);
        // A folder named "0" and a video directly under root add two more folder rows: four
        // folders plus an ad row give 5.
        video(root, "0/c.mp4", 10, 1000);
        video(root, "d.mp4", 10, 1000);
        open(5);
        // A blank name is refused with no toast asserted, and the second rename then still finds
        // the folder as Movies.
        renameSelected("Movies", "  ");
        renameSelected("Movies", "DCIM");
        // An existing folder name is refused with this toast, and a.mp4 stays in place.
        assertEquals("Same Name Folder is exist!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "Movies/a.mp4").exists());
        // a folder gone from disk: the rename fails and MediaStore keeps its paths
        new File(root, "DCIM/b.mp4").delete();
        new File(root, "DCIM").delete();
        renameSelected("DCIM", "Camera");
        assertEquals("Can't rename This Folder", ShadowToast.getTextOfLatestToast());
        // The failed rename leaves MediaStore with the old DCIM path, even though the file is gone
        // from disk.
        assertTrue(mediaPaths().contains(root + "/DCIM/b.mp4"));
        row("DCIM").performLongClick();

        // For the "0" folder the rename is refused on the button tap itself, before any dialog
        // opens.
        row("0").performLongClick();
        main.findViewById(R.id.img_rename_fa).performClick();
        assertEquals("Can't rename This Folder", ShadowToast.getTextOfLatestToast());
        row("0").performLongClick();

        // The root folder's row shows root.getName(); the toast is reset first, or the identical
        // toast from the "0" case would satisfy the assertion.
        row(root.getName()).performLongClick();
        ShadowToast.reset();
        main.findViewById(R.id.img_rename_fa).performClick();
        assertEquals("Can't rename This Folder", ShadowToast.getTextOfLatestToast());
        // All four MediaStore paths survive every refused rename, the deleted DCIM file's entry
        // included.
        assertEquals(4, mediaPaths().size());
    }

    @Test
    public void deleteRemovesTheVideosOfOneOrSeveralFolders() throws Exception {
        video(root, "Movies/a.mp4", 10, 1000);
        video(root, "DCIM/b.mp4", 10, 1000);
        video(root, "Camera/c.mp4", 10, 1000);
        // Three folders plus an ad row give 4.
        open(4);
        row("Movies").performLongClick();
        main.findViewById(R.id.img_delete_fa).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The single-folder message names the folder, and the double space is part of the text the
        // code builds.
        assertEquals("Do you wish to Delete  all video from Movies ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(root, "Movies/a.mp4").exists());
        // After the delete the screen leaves selection mode, and the list holds two folders and
        // the ad row.
        assertEquals(3, folders.getAdapter().getItemCount()); // two folders and an ad row
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_main).getVisibility());

        idle();
        row("DCIM").performLongClick();
        // A tap adds Camera to the selection started by the long press, so the dialog uses the
        // plural count message.
        row("Camera").performClick();
        main.findViewById(R.id.img_delete_fa).performClick();
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete 2 folders?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, mediaPaths().size());
        // With no folders left there is no ad row either, matching the 0 to 0 case in
        // LocalRulesTest.
        assertEquals(0, folders.getAdapter().getItemCount());
    }
}
