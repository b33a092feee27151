/*
 * Robolectric tests that drive the WhatsApp status screen the way a user would, from the main
 * activity's menu through the recent-status lists, the image viewer, downloads, the saved tab's
 * sharing and playing, and its delete mode. setUp empties the status and save folders, then puts
 * two JPEG images, one video and a .nomedia file in the status folder. open() fills the screen and
 * pager fields, so every test calls it, directly or through savedTab, before it looks up any view.
 * Tests change what the screen sees by adding, deleting or renaming files and then refreshing or
 * rebuilding it. The saved tests also check the Uris the app shares, reading them back through
 * dataOf.
 */
package com.quabefen.whatsAppStatusSaver;

import android.net.Uri;
import static com.quabefen.TestHost.app;
import com.google.android.material.snackbar.Snackbar;
import android.graphics.drawable.ColorDrawable;
import static com.quabefen.TestHost.device;
import static com.quabefen.TestHost.idle;
import static com.quabefen.TestHost.playableFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.LocalConstant;
import com.quabefen.local.LocalVideoPlayActivity;
import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.MainActivity;
import com.quabefen.mvplayer.R;
import com.quabefen.whatsAppStatusSaver.activity.WhatsAppStatues;
import com.quabefen.whatsAppStatusSaver.dialog.ImageViewerDialog;
import com.quabefen.whatsAppStatusSaver.dialog.WhatsAppPolicyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppStatusTest {

    /**
     * The status folder that setUp fills; tests add, delete or rename files here to change what a
     * refresh or a download finds.
     */
    File statuses;
    /**
     * The status activity built by open(); it is null until a test calls open() or savedTab().
     */
    WhatsAppStatues screen;
    /**
     * The activity's pager; savedTab moves it to page 1, where the saved lists are, and the
     * delete-mode test checks that it refuses touches.
     */
    LockableViewPager pager;

    @Before
    public void setUp() throws Exception {
        device();
        // the app's folders are fixed for the process, like a device's, so each test empties them
        statuses = WhatAppStatusConstant.whatAppDirectory;
        // listFiles gives null for a folder that does not exist yet, hence the null check in the
        // loop condition. Only entries directly inside are removed, because File.delete fails on a
        // non-empty subfolder.
        for (File folder : new File[]{statuses, WhatAppStatusConstant.imgDir, WhatAppStatusConstant.vidDir}) {
            File[] files = folder.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        // The first test expects 2 images and 1 video, so the .nomedia file must appear in neither
        // list.
        image(new File(statuses, "a.jpg"));
        image(new File(statuses, "b.jpg"));
        playableFile(new File(statuses, "c.mp4"), 5);
        new File(statuses, ".nomedia").createNewFile();
        // The flag is static and outlives a test. The delete-mode test expects it true after
        // delete mode closes, so each test starts from that value.
        WhatsAppStatues.SWIPABLE = true;
    }

    /**
     * Writes a real 40x30 JPEG, so the file decodes as a picture. mkdirs lets the helper also fill
     * save folders that do not exist yet.
     */
    private static void image(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Reaches the screen by the user's route: it taps the menu item on a live main activity and
     * checks that the started intent names WhatsAppStatues. It then builds that activity from the
     * same intent, so any extras the menu adds reach it.
     */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).clickMenuItem(R.id.menu_whatsapp_status);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsAppStatues.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(WhatsAppStatues.class, intent).setup().get();
        pager = screen.findViewById(R.id.vpage_ws);
        idle();
    }

    /**
     * The generic findViewById casts to RecyclerView. A wrong id gives null, and the test then
     * fails at its first use.
     */
    private RecyclerView list(int id) {
        return screen.findViewById(id);
    }

    /**
     * Takes the row id from the Uri's last segment and reads that row's DATA column, the file
     * path. For example, a Uri ending in /7 is queried with _ID = "7". It returns null when there
     * is no such row.
     */
    private static String dataOf(Uri uri) {
        try (Cursor cursor = app().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns._ID + " = ?", new String[]{uri.getLastPathSegment()}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * A shown Snackbar sits inside the activity's decor view, so its message turns up in this text
     * dump and tests look for it as a substring.
     */
    private String snackbar() {
        return texts(screen.getWindow().getDecorView());
    }

    /**
     * Walks the views depth first and appends each TextView's text followed by '|'. A layout
     * holding "Saved" and a button labelled "OK" gives "Saved|OK|", since Button is a TextView.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void recentListsImagesAndVideosApartAndRefreshes() throws Exception {
        open();
        // The two grids are fed separately: the jpg files go to one and the mp4 to the other.
        assertEquals(2, list(R.id.rcv_whatsapp_status).getAdapter().getItemCount());
        assertEquals(1, list(R.id.rcv_whatsapp_status_video).getAdapter().getItemCount());

        // The new image shows only after the toolbar's refresh action is tapped, which raises the
        // image count from 2 to 3.
        image(new File(statuses, "d.jpg"));
        Toolbar toolbar = screen.findViewById(R.id.toolbar_ws);
        toolbar.getMenu().findItem(R.id.menu_whatsapp_action).getActionView().performClick();
        assertEquals(3, list(R.id.rcv_whatsapp_status).getAdapter().getItemCount());
        // every status gone: both grids empty on refresh
        for (String name : new String[]{"a.jpg", "b.jpg", "c.mp4", "d.jpg"}) {
            new File(statuses, name).delete();
        }
        toolbar.getMenu().findItem(R.id.menu_whatsapp_action).getActionView().performClick();
        idle();
        // Counts laid-out rows rather than adapter items, so a sum of 0 means neither grid shows
        // anything after the refresh.
        assertEquals(0, list(R.id.rcv_whatsapp_status).getChildCount() + list(R.id.rcv_whatsapp_status_video).getChildCount());

        // The info menu item opens the policy dialog, and its got-it text view dismisses it.
        shadowOf(screen).clickMenuItem(R.id.menu_whatsApp_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof WhatsAppPolicyDialog && info.isShowing());
        info.findViewById(R.id.tv_w_p_got_it).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void imageOpensTheViewerThatSnapsOneByOne() {
        open();
        // Taps the second image, so the viewer should open on position 1, not on the first image.
        list(R.id.rcv_whatsapp_status).getChildAt(1).findViewById(R.id.layout_image_status).performClick();
        ImageViewerDialog viewer = (ImageViewerDialog) ShadowDialog.getLatestDialog();
        RecyclerView pages = viewer.findViewById(R.id.rcv_whatsapp_status_full_image);
        idle();
        androidx.recyclerview.widget.LinearLayoutManager layout = (androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager();
        assertEquals(1, layout.findFirstVisibleItemPosition());
        LinearSnapHelper snap = (LinearSnapHelper) pages.getOnFlingListener();
        // Scrolling back half a page leaves images 0 and 1 sharing the view. A fast fling forward
        // must then snap to 1 and a fast fling back to 0, so a fling lands on a neighbour.
        pages.scrollBy(-pages.getWidth() / 2, 0);
        assertEquals(1, snap.findTargetSnapPosition(layout, 5000, 0));
        assertEquals(0, snap.findTargetSnapPosition(layout, -5000, 0));
    }

    @Test
    public void downloadSavesAJpegOrACopyOfTheVideoWithASnackbar() throws Exception {
        open();
        // Downloading the first status image must write exactly one file into the image save
        // folder, named with a .jpeg ending.
        list(R.id.rcv_whatsapp_status).getChildAt(0).findViewById(R.id.img_download_image).performClick();
        File[] images = WhatAppStatusConstant.imgDir.listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpeg"));
        byte[] jpeg = Files.readAllBytes(images[0].toPath());
        // %02x on a byte prints its unsigned value, so -1 gives ff and -40 gives d8; the saved
        // file must start with the JPEG start-of-image marker.
        assertEquals("ffd8", String.format("%02x%02x", jpeg[0], jpeg[1]));
        idle();
        assertTrue(snackbar().contains(WhatAppStatusConstant.IMAGE_SAVED_TEXT));

        View video = list(R.id.rcv_whatsapp_status_video).getChildAt(0);
        video.findViewById(R.id.img_download_video).performClick();
        File[] videos = WhatAppStatusConstant.vidDir.listFiles();
        assertEquals(1, videos.length);
        // The saved video must be a byte-for-byte copy of the status clip.
        assertArrayEquals(Files.readAllBytes(new File(statuses, "c.mp4").toPath()), Files.readAllBytes(videos[0].toPath()));
        idle();
        assertTrue(snackbar().contains(WhatAppStatusConstant.VIDEO_SAVED_TEXT));

        // a video status that is gone: no saved message
        new File(statuses, "c.mp4").renameTo(new File(statuses, "c.old"));
        // Shows a placeholder Snackbar first. A new Snackbar replaces the earlier "video saved"
        // one, so the check below sees only what this click adds.
        Snackbar.make(video, "-", Snackbar.LENGTH_LONG).show();
        idle();
        video.findViewById(R.id.img_download_video).performClick();
        idle();
        assertFalse(snackbar().contains(WhatAppStatusConstant.VIDEO_SAVED_TEXT));
        // Restores the clip, because the play check below expects the file at its old path.
        new File(statuses, "c.old").renameTo(new File(statuses, "c.mp4"));

        // Tapping the video row must start the local player with a VideoModel whose Uri path is
        // the status file. Building that player checks that its PlayerView gets a player.
        video.findViewById(R.id.layout_video_status).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        LocalVideoPlayActivity player = Robolectric.buildActivity(LocalVideoPlayActivity.class, play).setup().get();
        assertEquals(new File(statuses, "c.mp4").getPath(), ((VideoModel) play.getParcelableExtra(LocalConstant.VIDEO)).getVideoUri().getPath());
        assertNotNull(((com.google.android.exoplayer2.ui.PlayerView) player.findViewById(R.id.exp_local_video)).getPlayer());
    }

    /**
     * The save folders are filled before open(), so the saved tab lists two images and two videos
     * when it is created. Page 1 of the pager holds that tab.
     */
    private void savedTab() throws Exception {
        image(new File(WhatAppStatusConstant.imgDir, "1.jpeg"));
        image(new File(WhatAppStatusConstant.imgDir, "2.jpeg"));
        playableFile(new File(WhatAppStatusConstant.vidDir, "Video_1.mp4"), 5);
        playableFile(new File(WhatAppStatusConstant.vidDir, "Video_2.mp4"), 5);
        open();
        pager.setCurrentItem(1);
        idle();
    }

    @Test
    public void savedSharesAndPlaysVideosWithinTheirList() throws Exception {
        savedTab();
        assertEquals(2, list(R.id.rcv_saved_status_images).getAdapter().getItemCount());
        RecyclerView videos = list(R.id.rcv_saved_status_video);
        assertEquals(2, videos.getAdapter().getItemCount());

        // Sharing goes through a chooser whose wrapped intent carries the type and the
        // EXTRA_STREAM Uri.
        list(R.id.rcv_saved_status_images).getChildAt(0).findViewById(R.id.img_share_image).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // each stream is the scanned row of the file shared, pictures kept apart from videos
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Resolves the shared Uri back to a path through the provider. This proves it names the
        // saved image, not some other row.
        assertEquals(WhatAppStatusConstant.imgDir.listFiles()[0].getPath(), dataOf(stream));
        videos.getChildAt(0).findViewById(R.id.img_share_video).performClick();
        chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // A video share must point into the video table, not the images table.
        assertTrue(stream.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(WhatAppStatusConstant.vidDir.listFiles()[0].getPath(), dataOf(stream));

        // Tapping the second saved video passes position 1 with the whole list of 2. This lets the
        // player move through the saved videos.
        videos.getChildAt(1).findViewById(R.id.layout_video_status).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, play.getIntExtra(LocalConstant.CURRENT_POSSITION, -1));
        assertEquals(2, play.getParcelableArrayListExtra(LocalConstant.VIDEOlIST_TO_PASS).size());
    }

    @Test
    public void afterClosingDeleteModeWithTheXATapPlaysAVideoAndOpensAnImage() throws Exception {
        savedTab();
        // Enters delete mode, selects an image, then closes with the X. The taps that follow must
        // act normally again, not toggle selection.
        shadowOf(screen).clickMenuItem(R.id.menu_ws_delete);
        list(R.id.rcv_saved_status_images).getChildAt(0).findViewById(R.id.layout_image_status).performClick();
        screen.findViewById(R.id.img_close_ws).performClick();
        idle();

        list(R.id.rcv_saved_status_video).getChildAt(0).findViewById(R.id.layout_video_status).performClick();
        assertEquals(LocalVideoPlayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        list(R.id.rcv_saved_status_images).getChildAt(1).findViewById(R.id.layout_image_status).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageViewerDialog);
    }

    @Test
    public void deleteModeCountsOverImagesAndVideosLocksPagingAndDeletes() throws Exception {
        savedTab();
        shadowOf(screen).clickMenuItem(R.id.menu_ws_delete);
        TextView counter = screen.findViewById(R.id.tv_ws_selected);
        // The counter reads selected over total, with the total taken across both lists: 2 images
        // + 2 videos = 4.
        assertEquals("0/4", counter.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar_ws).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tab_ws).getVisibility());
        long now = SystemClock.uptimeMillis();
        // While delete mode is on, the pager must not take a touch, so the user cannot swipe to
        // the other tab.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        list(R.id.rcv_saved_status_images).getChildAt(0).findViewById(R.id.layout_image_status).performClick();
        // Selecting one image and then the second video raises the count from 1/4 to 2/4, so
        // selection is counted across both lists.
        assertEquals("1/4", counter.getText().toString());
        list(R.id.rcv_saved_status_video).getChildAt(1).findViewById(R.id.layout_video_status).performClick();
        assertEquals("2/4", counter.getText().toString());
        // rows bound again, as on a scroll, keep each item's own selection colour
        list(R.id.rcv_saved_status_images).getAdapter().notifyDataSetChanged();
        list(R.id.rcv_saved_status_video).getAdapter().notifyDataSetChanged();
        idle();
        // Both rows are compared against the selectionColor resource after rebinding, so the
        // colour must come from each item's stored state.
        int selected = app().getResources().getColor(R.color.selectionColor);
        assertEquals(selected, ((ColorDrawable) list(R.id.rcv_saved_status_images).getChildAt(0).findViewById(R.id.layout_image_status).getBackground()).getColor());
        assertEquals(selected, ((ColorDrawable) list(R.id.rcv_saved_status_video).getChildAt(1).findViewById(R.id.layout_video_status).getBackground()).getColor());
        // Tapping a selected row again deselects it, bringing the count back from 2/4 to 1/4.
        list(R.id.rcv_saved_status_video).getChildAt(1).findViewById(R.id.layout_video_status).performClick();
        assertEquals("1/4", counter.getText().toString());

        // Closing with the X must bring the toolbar back and set SWIPABLE back to true.
        screen.findViewById(R.id.img_close_ws).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_ws).getVisibility());
        assertTrue(WhatsAppStatues.SWIPABLE);

        shadowOf(screen).clickMenuItem(R.id.menu_ws_delete);
        ((CheckBox) screen.findViewById(R.id.ch_select_all_delete)).setChecked(true);
        assertEquals("4/4", counter.getText().toString());
        screen.findViewById(R.id.tv_delete_ws).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message carries the number of selected items, 4 here.
        assertEquals("Do you want Delete 4 Status?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming deletes every saved file from both folders and also leaves delete mode, which
        // is why the toolbar is visible again.
        assertEquals(0, WhatAppStatusConstant.imgDir.listFiles().length + WhatAppStatusConstant.vidDir.listFiles().length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_ws).getVisibility());

        // back leaves delete mode before it leaves the screen
        image(new File(WhatAppStatusConstant.imgDir, "3.jpeg"));
        ((com.quabefen.whatsAppStatusSaver.fragment.SavedStatusFragment) ((com.quabefen.whatsAppStatusSaver.adapter.StatusPageAdapter) pager.getAdapter()).getItem(1)).refreshRCV();
        shadowOf(screen).clickMenuItem(R.id.menu_ws_delete);
        // The first back press only leaves delete mode; only the second one finishes the activity.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_ws).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedScreenLeavesDeleteModeOnBackThenCloses() throws Exception {
        image(new File(WhatAppStatusConstant.imgDir, "1.jpeg"));
        // The standalone saved screen is built directly with one saved image. Its toolbar is
        // hidden as INVISIBLE, not GONE, while delete mode is on.
        SavesStatusActivity saved = Robolectric.buildActivity(SavesStatusActivity.class).setup().get();
        shadowOf(saved).clickMenuItem(R.id.menu_ws_delete);
        assertEquals(View.INVISIBLE, saved.findViewById(R.id.toolbar_w_status_saved).getVisibility());
        saved.onBackPressed();
        assertFalse(saved.isFinishing());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.toolbar_w_status_saved).getVisibility());
        // Leaving delete mode by back also hides the delete action bar. The next back press then
        // finishes the screen.
        assertEquals(View.GONE, saved.findViewById(R.id.lay_saved_ws_action).getVisibility());
        saved.onBackPressed();
        assertTrue(saved.isFinishing());
    }
}
