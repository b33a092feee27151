/*
 * Tests LocalVideoPlayActivity opened the way the app opens it. create() builds VideoListActivity
 * for the Movies folder, clicks the row with the wanted title and starts the player from the
 * intent the list sent. It stops at onCreate, while play() runs the rest of the lifecycle. The
 * SimpleExoPlayer and the DefaultTrackSelector are read from private fields, so tests can assert
 * on playback directly. savedPosition() seeds the LocalDBHelper rows that the player reads and
 * writes positions in. touch, doubleTap and swipe send raw motion events to the video surface.
 */
package com.quabefen.local;

import static com.quabefen.TestHost.app;
import static com.quabefen.TestHost.device;
import static com.quabefen.TestHost.frame;
import static com.quabefen.TestHost.idle;
import static com.quabefen.TestHost.playable;
import static com.quabefen.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.model.VideosaveTimeTrackModel;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    File root;
    /**
     * Ids of a.mp4 and b.mp4, used as keys for their saved positions and played marks.
     */
    int firstId, secondId;
    /**
     * Controller of the current player screen; create() destroys it before a new one is built, and
     * tests set it to null once they have destroyed it themselves.
     */
    ActivityController<LocalVideoPlayActivity> controller;
    LocalVideoPlayActivity screen;
    SimpleExoPlayer player;

    @Before
    public void setUp() throws Exception {
        root = device();
        // The tests expect these two videos to report 20000 ms durations once prepared.
        firstId = playable(root, "Movies/a.mp4", 20);
        secondId = playable(root, "Movies/b.mp4", 20);
        frame(new File(root, "Movies/b.mp4"), 20000, 240, 320); // a portrait video
        // Position 0 for both, so a plain open shows no resume dialog, as positionIsSaved...
        // asserts for long.mp4.
        savedPosition(firstId, 0);
        savedPosition(secondId, 0);
    }

    /** Opens the player as a user does: a tap on the video's row in its folder's list. */
    private void play(String title) {
        // After create(), the screen is started, resumed and made visible, so the resume dialog
        // and playback run.
        create(title);
        controller.start().postCreate(null).resume().visible();
    }

    /** Up to onCreate only: the player still reports the position onCreate sought to. */
    private void create(String title) {
        if (controller != null) {
            // The previous screen is destroyed first, so only one player activity and one player
            // exist at a time.
            controller.pause().stop().destroy();
        }
        Intent intent = new Intent(app(), VideoListActivity.class).putExtra(LocalConstant.FOLDER_KEY, new File(root, "Movies").getPath());
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.rcv_sub_folder);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row with the title is clicked; the folder holds each title once, so one player
            // intent is sent.
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_video_title)).getText().toString().equals(title)) {
                rows.getChildAt(i).performClick();
            }
        }
        // Only create() runs, so the position onCreate sought to can be read before playback moves
        // it.
        controller = Robolectric.buildActivity(LocalVideoPlayActivity.class, shadowOf(list).getNextStartedActivity()).create();
        screen = controller.get();
        // The player is read through its private field so tests can query and seek it directly.
        player = ReflectionHelpers.getField(screen, "player");
    }

    /** The folder list's scan keeps a row per video; the player stores its position there. */
    private void savedPosition(int id, long position) {
        VideosaveTimeTrackModel track = new VideosaveTimeTrackModel();
        track.setId(id);
        // The row is saved first and the position is written into it after.
        LocalDBHelper.getInstance(app()).saveVideoPlayTimeTrack(track);
        LocalDBHelper.getInstance(app()).updateVideoTimeTrack(id, position);
    }

    private void touch(View view, long downTime, int action, float x, float y) {
        // Down and up events share downTime, so the view treats them as one gesture; recycle
        // returns the event to the pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Two taps 100 ms apart on the main looper's clock fall within the platform's double-tap
     * window.
     */
    private void doubleTap(float x) {
        View surface = playerView().getVideoSurfaceView();
        long down = SystemClock.uptimeMillis();
        touch(surface, down, MotionEvent.ACTION_DOWN, x, 100);
        touch(surface, down, MotionEvent.ACTION_UP, x, 100);
        // Advancing the looper by 100 ms moves SystemClock, so the second tap gets a later time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long second = SystemClock.uptimeMillis();
        touch(surface, second, MotionEvent.ACTION_DOWN, x, 100);
        touch(surface, second, MotionEvent.ACTION_UP, x, 100);
        idle();
    }

    /**
     * A single MOVE jumps straight to toY, so the whole vertical distance arrives in one step.
     */
    private void swipe(float x, float fromY, float toY) {
        View surface = playerView().getVideoSurfaceView();
        long down = SystemClock.uptimeMillis();
        touch(surface, down, MotionEvent.ACTION_DOWN, x, fromY);
        touch(surface, down, MotionEvent.ACTION_MOVE, x, toY);
        touch(surface, down, MotionEvent.ACTION_UP, x, toY);
    }

    private PlayerView playerView() {
        return screen.findViewById(R.id.exp_local_video);
    }

    private String label(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheTappedVideoInItsListAfterTheResumeDialogAndFollowsTheList() {
        // 19000 saved on a 20000 ms video makes the player offer to resume.
        savedPosition(firstId, 19000);
        play("a.mp4");
        assertEquals("a.mp4", label(R.id.tv_video_title));
        // a.mp4 has no frame size set, so the screen opens in landscape; b.mp4 with its 240x320
        // frame opens in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals("a.mp4", ((TextView) resume.findViewById(R.id.tv_resume_video_name)).getText().toString());
        resume.findViewById(R.id.tv_resume).performClick();
        // Resume seeks window 0 to the saved 19000 and starts playback.
        assertEquals(0, player.getCurrentWindowIndex());
        assertEquals(19000, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        // Two windows show that the whole folder is queued behind the tapped video.
        waitUntil(() -> player.getDuration() == 20000 && player.getCurrentTimeline().getWindowCount() == 2);
        assertEquals("YES", LocalDBHelper.getInstance(app()).videoPrePlayOrNot(firstId));
        // the next video of the list follows, with its title and played mark
        waitUntil(() -> player.getCurrentWindowIndex() == 1 && label(R.id.tv_video_title).equals("b.mp4"));
        assertEquals("YES", LocalDBHelper.getInstance(app()).videoPrePlayOrNot(secondId));
        // played to the end: the saved position goes back to 0
        savedPosition(secondId, 5000);
        // A seek close to the end of the last window lets playback reach STATE_ENDED quickly,
        // which writes position 0 over the 5000 set before it.
        player.seekTo(1, 19000);
        waitUntil(() -> player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(0, LocalDBHelper.getInstance(app()).getVideoLastPlayTimeTrack(secondId));
    }

    @Test
    public void positionIsSavedOnPauseAndLeavingAndTheRememberedChoiceApplies() throws Exception {
        // long.mp4 becomes the third video of Movies, so it is window 2 in the seek below.
        int id = playable(root, "Movies/long.mp4", 60);
        savedPosition(id, 0);
        play("long.mp4");
        // Saved position 0 means no resume dialog is shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
        waitUntil(() -> player.getDuration() == 60000);
        // pause at a known point
        screen.findViewById(R.id.exo_pause).performClick();
        // The seek is made while paused, so the position stays exactly at 20000.
        player.seekTo(2, 20000);
        idle();
        screen.findViewById(R.id.exo_play).performClick();
        // Pausing right after play stores the position, still 20000, since no time passed in
        // between.
        screen.findViewById(R.id.exo_pause).performClick();
        assertEquals(20000, LocalDBHelper.getInstance(app()).getVideoLastPlayTimeTrack(id));
        // back while it plays
        screen.findViewById(R.id.exo_play).performClick();
        waitUntil(() -> player.isPlaying() && player.getCurrentPosition() > 20000);
        long leftAt = player.getCurrentPosition();
        // Back saves the current position and sets SHOWABLE_ADS, which FolderListTest relies on
        // for the interstitial.
        screen.onBackPressed();
        assertEquals(leftAt, LocalDBHelper.getInstance(app()).getVideoLastPlayTimeTrack(id));
        assertTrue(LocalConstant.SHOWABLE_ADS);

        // resume, with "remember" ticked
        play("long.mp4");
        Dialog resume = ShadowDialog.getLatestDialog();
        ((CheckBox) resume.findViewById(R.id.ch_resume_default)).setChecked(true);
        // Ticking "remember" shows the note on where the choice can be changed later.
        assertEquals(View.VISIBLE, resume.findViewById(R.id.tv_resume_setting_inst).getVisibility());
        resume.findViewById(R.id.tv_resume).performClick();
        // Resume with the box ticked turns off the dialog and stores resume as the default.
        assertFalse(MyApplication.getInstance().isshowResumeDialog());
        assertTrue(MyApplication.getInstance().isResumeLocalVideo());

        // later opens apply the choice without asking, from where the user left
        idle();
        // Playback went on after the resume, so destroying saves a position beyond leftAt.
        controller.pause().stop().destroy();
        controller = null;
        long stored = LocalDBHelper.getInstance(app()).getVideoLastPlayTimeTrack(id);
        assertTrue(stored > leftAt);
        // Cleared so that the null checks below see only dialogs from the next create.
        ShadowDialog.reset();
        create("long.mp4");
        assertEquals(null, ShadowDialog.getLatestDialog());
        // With the choice remembered, onCreate seeks to the stored position and plays without
        // asking.
        assertEquals(stored, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        MyApplication.getInstance().setIsResumeLocalVideo(false);
        create("long.mp4");
        assertEquals(null, ShadowDialog.getLatestDialog());
        // With resume off and the dialog still disabled, the video starts from 0 without asking.
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void speedSubtitleAudioTrackAndResizeControls() {
        play("a.mp4");
        waitUntil(() -> player.getDuration() == 20000);
        float[] speeds = {0.75f, 1f, 1.5f, 2f, 3f};
        for (int i = 0; i < speeds.length; i++) {
            screen.findViewById(R.id.img_speed).performClick();
            AlertDialog speed = (AlertDialog) ShadowDialog.getLatestDialog();
            // List item i sets speeds[i], and its index is kept in the static SPEED_CHECD_ITEM.
            speed.getListView().performItemClick(null, i, i);
            assertEquals(speeds[i], player.getPlaybackParameters().speed, 0f);
            assertEquals(i, LocalConstant.SPEED_CHECD_ITEM);
        }

        screen.findViewById(R.id.img_subtitle).performClick();
        CheckBox subtitles = ShadowDialog.getLatestDialog().findViewById(R.id.ch_subtitle);
        assertTrue(subtitles.isChecked());
        subtitles.setChecked(false);
        DefaultTrackSelector selector = ReflectionHelpers.getField(screen, "trackSelector");
        // Unchecking the box disables renderer 2 in the track selector and clears SHOW_SUBTITLE.
        assertTrue(selector.getParameters().getRendererDisabled(2));
        assertFalse(LocalConstant.SHOW_SUBTITLE);
        // Set back to true because it is a static flag that later tests would otherwise read as
        // false.
        LocalConstant.SHOW_SUBTITLE = true;

        screen.findViewById(R.id.img_audio_track).performClick();
        Dialog tracks = ShadowDialog.getLatestDialog();
        assertTrue(tracks.isShowing());
        // The audio button opens a dialog with this title.
        assertEquals("Select your track", ((TextView) tracks.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        String[] labels = {"CROP", "FIT TO SCREEN", "FIXED WIDTH", "FIXED HEIGHT", "100%"};
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
                AspectRatioFrameLayout.RESIZE_MODE_FIT};
        for (int i = 0; i < labels.length; i++) {
            // Each press moves to the next resize mode and shows its label; five presses go CROP,
            // FIT TO SCREEN, FIXED WIDTH, FIXED HEIGHT, 100%.
            screen.findViewById(R.id.img_crop_video).performClick();
            assertEquals(labels[i], label(R.id.tv_scal_type));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_scal_type).getVisibility());
            assertEquals(modes[i], playerView().getResizeMode());
        }
    }

    @Test
    public void audioTrackOkOnAutoKeepsPlayingAndAPickedTrackApplies() {
        play("a.mp4");
        waitUntil(() -> player.getDuration() == 20000);
        DefaultTrackSelector selector = ReflectionHelpers.getField(screen, "trackSelector");
        // The audio track groups that the override checks below test against.
        TrackGroupArray audio = selector.getCurrentMappedTrackInfo().getTrackGroups(C.TRACK_TYPE_AUDIO);
        screen.findViewById(R.id.img_audio_track).performClick();
        AlertDialog tracks = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK with nothing picked keeps playback running and sets no audio override.
        tracks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(player.isPlaying());
        assertFalse(selector.getParameters().hasSelectionOverride(C.TRACK_TYPE_AUDIO, audio));

        screen.findViewById(R.id.img_audio_track).performClick();
        tracks = (AlertDialog) ShadowDialog.getLatestDialog();
        // Robolectric has no MPEG audio decoder, so the dialog shows the track as unsupported and
        // takes no tap on it: the pick is put into the dialog's view as a tap would.
        TrackSelectionView options = tracks.findViewById(R.id.exo_track_selection_view);
        assertFalse(options.getChildAt(options.getChildCount() - 1).isEnabled());
        options.init(selector.getCurrentMappedTrackInfo(), C.TRACK_TYPE_AUDIO, false,
                Collections.singletonList(new DefaultTrackSelector.SelectionOverride(0, 0)), null, null);
        tracks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK now applies the pick as an override for the audio groups.
        assertTrue(selector.getParameters().hasSelectionOverride(C.TRACK_TYPE_AUDIO, audio));
    }

    @Test
    public void leavingWhilePausedReleasesThePlayer() {
        play("a.mp4");
        waitUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        screen.findViewById(R.id.exo_pause).performClick();
        // Back while paused, then destroy, must leave the player idle, as it is once released.
        screen.onBackPressed();
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void lockBlocksTheControlsAndBackUntilUnlocked() {
        play("b.mp4");
        // The portrait frame of b.mp4 makes the screen request portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        screen.findViewById(R.id.img_child_lock).performClick();
        // Locking hides the controls, shows the unlock button and disables play and resize.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_controller_local).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_child_unlock).getVisibility());
        assertFalse(screen.findViewById(R.id.exo_play).isEnabled());
        assertFalse(screen.findViewById(R.id.img_crop_video).isEnabled());
        screen.onBackPressed();
        // Back is ignored while locked.
        assertFalse(screen.isFinishing());
        // a swipe while locked changes nothing
        float before = screen.getWindow().getAttributes().screenBrightness;
        swipe(10, 100, 200);
        assertEquals(before, screen.getWindow().getAttributes().screenBrightness, 0f);

        screen.findViewById(R.id.img_child_unlock).performClick();
        assertTrue(screen.findViewById(R.id.exo_play).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_controller_local).getVisibility());
        screen.onBackPressed();
        // Once unlocked, back finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doubleTapSeeksTenSecondsWithinTheVideo() {
        play("a.mp4");
        waitUntil(() -> player.getDuration() == 20000);
        screen.findViewById(R.id.exo_pause).performClick();
        idle();
        // Paused, so the position does not move between a seek and its check.
        assertFalse(player.getPlayWhenReady());
        // x = 10 is on the left side and width - 10 on the right; the left seeks back, the right
        // forward.
        int width = playerView().getWidth();

        player.seekTo(4000);
        doubleTap(10);
        // 4000 - 10000 is clamped to 0.
        assertEquals(0, player.getCurrentPosition());
        player.seekTo(15000);
        doubleTap(10);
        // 15000 - 10000 gives 5000, then 5000 + 10000 gives 15000 on the right.
        assertEquals(5000, player.getCurrentPosition());
        doubleTap(width - 10);
        assertEquals(15000, player.getCurrentPosition());
        doubleTap(width - 10);
        // 15000 + 10000 would pass the 20000 end, so it is clamped to the duration, within 1 ms.
        assertEquals(player.getDuration(), player.getCurrentPosition(), 1);
    }

    @Test
    public void swipesChangeVolumeOnTheRightAndBrightnessOnTheLeft() {
        play("a.mp4");
        int width = playerView().getWidth();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        int volume = 7;
        // On the right edge, 50 px up raises the music volume from 7 to 8 and shows it; the same
        // swipe down lowers it back.
        swipe(width - 5, 200, 150);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(String.valueOf(volume + 1), label(R.id.tv_current_volume));
        swipe(width - 5, 150, 200);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // brightness starts at the system's (-1, read as 100): down gives 90, floor 10, cap 100
        swipe(5, 100, 200);
        assertEquals(0.9f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("90", label(R.id.tv_current_brightness));
        WindowManager.LayoutParams attributes = screen.getWindow().getAttributes();
        attributes.screenBrightness = 0.15f;
        screen.getWindow().setAttributes(attributes);
        swipe(5, 100, 200);
        // 0.15 minus one 0.1 step would be 0.05, so it is held at the 0.1 floor.
        assertEquals(0.1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        attributes.screenBrightness = 0.95f;
        screen.getWindow().setAttributes(attributes);
        swipe(5, 200, 100);
        // 0.95 plus 0.1 is capped at 1.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void unplayableFileShowsTheErrorDialogAndDismissingLeaves() throws Exception {
        // not a video: no frame decodes either, and the screen opens in landscape
        com.quabefen.TestHost.video(root, "Movies/broken.mp4", 100, 1000);
        play("broken.mp4");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The error dialog appears only after the failed prepare, so the test waits for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Can't play this video", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();
        idle();
        // Dismissing the error dialog finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
