/*
 * Tests LocalSearchActivity end to end. setUp seeds three videos in two folders, saves a track row
 * for holiday.mp4, opens the screen and types "Holiday" into the toolbar's SearchView. results
 * then holds the matching rows. The tests tap a result to play it, toggle the layout, and use the
 * long-press dialog to rename, delete and share. Each row is looked up by its title, because the
 * order of the two matches is not fixed.
 */
package com.quabefen.local;

import static com.quabefen.TestHost.app;
import static com.quabefen.TestHost.device;
import static com.quabefen.TestHost.idle;
import static com.quabefen.TestHost.noDuration;
import static com.quabefen.TestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.dialog.VideoLongPressDialog;
import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.model.VideoModel;
import com.quabefen.model.VideosaveTimeTrackModel;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {

    File root;
    LocalSearchActivity screen;
    RecyclerView results;
    /**
     * Id returned for Movies/holiday.mp4; it keys the track row whose played mark the tap must
     * set.
     */
    int holidayId;

    @Before
    public void setUp() throws Exception {
        root = device();
        holidayId = video(root, "Movies/holiday.mp4", 10, 1000);
        video(root, "Camera/holiday2.mp4", 10, 1000);
        noDuration(video(root, "Movies/concert.mp4", 10, 1000));
        VideosaveTimeTrackModel track = new VideosaveTimeTrackModel();
        track.setId(holidayId);
        // The row is saved without a played status, so the YES checked after the tap comes from
        // the search screen.
        LocalDBHelper.getInstance(app()).saveVideoPlayTimeTrack(track);
        screen = Robolectric.buildActivity(LocalSearchActivity.class).setup().get();
        idle();
        Toolbar toolbar = screen.findViewById(R.id.toolbar_search_video_list);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.local_search).getActionView();
        // The capital H still matches holiday.mp4 and holiday2.mp4 but not concert.mp4, so
        // matching ignores case; submit is false, so filtering follows the typed text.
        search.setQuery("Holiday", false);
        idle();
        results = screen.findViewById(R.id.rcv_search_video);
    }

    private TextView title(int row) {
        return results.getChildAt(row).findViewById(R.id.tv_video_title);
    }

    @Test
    public void typingListsMatchesAndTapPlaysTheVideo() {
        assertEquals(2, results.getChildCount());
        // Picks the row of holiday.mp4, whichever of the two positions it landed in.
        int row = title(0).getText().toString().equals("holiday.mp4") ? 0 : 1;
        results.getChildAt(row).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("holiday.mp4", ((VideoModel) play.getParcelableExtra("video")).getVideoTitle());
        // The "possion" extra carries the tapped row's index within the results.
        assertEquals(row, play.getIntExtra("possion", -1));
        // Playing from search also stores the video's parent folder as the last shown folder.
        assertEquals(new File(root, "Movies").getPath(), MyApplication.getInstance().getLastShowFolder());
        assertEquals("YES", LocalDBHelper.getInstance(app()).videoPrePlayOrNot(holidayId));

        // The same menu toggle as the folder list writes the shared grid flag and switches this
        // list to a grid.
        shadowOf(screen).clickMenuItem(R.id.local_layout_change);
        assertTrue(MyApplication.getInstance().isGridLayout());
        assertTrue(results.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
    }

    @Test
    public void longPressDialogRenamesAndDeletes() {
        int row = title(0).getText().toString().equals("holiday.mp4") ? 0 : 1;
        results.getChildAt(row).performLongClick();
        VideoLongPressDialog options = (VideoLongPressDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.tv_rename_video).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.rename_edit_text);
        // The rename field shows the title without ".mp4", and the extension is kept after the
        // rename, giving summer.mp4.
        assertEquals("holiday", input.getText().toString());
        input.setText("summer");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(root, "Movies/summer.mp4").exists());
        assertEquals("summer.mp4", title(row).getText().toString());
        // a file gone from disk: the rename fails and the result keeps its name
        new File(root, "Camera/holiday2.mp4").delete();
        // 1 - row is the other result, holiday2.mp4.
        results.getChildAt(1 - row).performLongClick();
        ((VideoLongPressDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_rename_video).performClick();
        rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_edit_text)).setText("winter");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Can't rename This Video", ShadowToast.getTextOfLatestToast());
        // The row keeps its old title after the failed rename.
        assertEquals("holiday2.mp4", title(1 - row).getText().toString());

        results.getChildAt(row).performLongClick();
        ((VideoLongPressDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_delete_video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(root, "Movies/summer.mp4").exists());
        // The delete also drops the row from the results, leaving 1.
        assertEquals(1, results.getAdapter().getItemCount());

        results.getChildAt(0).performLongClick();
        ((VideoLongPressDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_share_video).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
