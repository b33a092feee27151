/*
 * Plays local videos with ExoPlayer in a full-screen activity, either a single video or a whole
 * list joined into one ConcatenatingMediaSource that starts at the chosen index. Saved play
 * positions live in LocalDBHelper. The player listener writes the position on pause and resets it
 * to zero at the end, list mode marks each item played as its tracks change, and a resume dialog
 * or stored MyApplication preferences decide whether to seek back. Touches on the player go both
 * to a GestureDetector (single tap toggles the controller, double tap seeks ten seconds) and to
 * adjustVolumeAndBrightness, which turns vertical swipes at the screen edges into volume or
 * window-brightness steps. The SCREEN_LOCK_STATUS flag gates taps, swipes, the back button and the
 * controls. buildMediaSource picks the ExoPlayer source type from the URI, and all sources share
 * one data source factory.
 */
package com.quabefen.local;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import java.io.IOException;
import java.util.List;

/**
 * Player, views and gesture state are all fields shared by the anonymous listeners created in
 * onCreate; the listeners read them when an event fires, so they see values such as V_ID or video
 * as later code sets them.
 */
public class LocalVideoPlayActivity extends AppCompatActivity {

    /**
     * Built once in onCreate with trackSelector and released in onDestroy or onBackPressed; every
     * button, gesture and dialog drives this one instance.
     */
    private SimpleExoPlayer player;

    PlayerView playerView;
    SubtitleView subtitleView;
    /**
     * Saved position in milliseconds read from localDBHelper for V_ID; a value above zero starts
     * the resume logic, and resuming seeks to it.
     */
    long lastTime = 0;
    /**
     * Database id of the playing video, the key for updateVideoTimeTrack and updatePlayStatus; set
     * at start and again in onTracksChanged when a list moves to another item.
     */
    int V_ID;
    ImageView img_fast_forward, img_fast_backward;
    ImageView img_child_lock, img_child_unlock;
    ImageView img_crop_video;
    ImageView img_orientation;
    ImageView img_audio_track;
    ImageView img_subtitle;
    ImageView img_speed;
    ImageButton exo_play, exo_pause;
    ImageButton exo_next, exo_prev;
    DefaultTimeBar exo_progress;
    RelativeLayout layout_controller_local;
    /**
     * Start point of a side swipe, set on ACTION_DOWN; each move is compared with dragY for
     * direction and with dragX for sideways drift.
     */
    float dragY = 0, dragX = 0;
    /**
     * True while the child lock is on; single tap, double tap, swipes and the back button all
     * check it.
     */
    boolean SCREEN_LOCK_STATUS = false;
    /**
     * Visibility state flipped by an unlocked single tap; starts true because the overlay starts
     * visible.
     */
    boolean controllerShow = true;
    TextView tv_current_brightness;
    TextView tv_current_volume;
    TextView tv_scal_type;
    ImageView img_close_video;
    TextView tv_video_title;
    AudioManager audioManager;
    float currentvolume = 0;
    RelativeLayout layout_current_brightness, layout_current_volume;
    /**
     * Singleton store for saved times and play status, read at start and written by the player
     * listener.
     */
    LocalDBHelper localDBHelper;
    GestureDetector gestureDetector;
    /**
     * Item being played: the intent extra in single mode, replaced on each track change in list
     * mode.
     */
    VideoModel video;
    List<VideoModel> videoList;
    /**
     * Index into videoList from the intent, -1 when absent; it is also the window index given to
     * seekTo and is refreshed from the player in onTracksChanged.
     */
    int currentPosition;
    /**
     * Current step of the resize cycle on img_crop_video and the text flashed in tv_scal_type;
     * 100% is the starting fit mode.
     */
    String videoScallingMode = "100%";
    /**
     * Holds the two resume preferences that are read at start and written by the resume dialog
     * buttons.
     */
    MyApplication myApplication;
    /**
     * Shared factory built with the bandwidth meter and reused by every source buildMediaSource
     * creates.
     */
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Given to the player at build time and kept so the subtitle and audio dialogs can change this
     * player's track parameters while it runs.
     */
    DefaultTrackSelector trackSelector;
    private DefaultBandwidthMeter BANDWIDTH_METER;

    /**
     * Builds the player, binds views and wires every listener before choosing how to start, so the
     * listeners already exist when playback begins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why both window calls run
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_local_video_play);

        localDBHelper = LocalDBHelper.getInstance(this);

        // Clears the shared LocalConstant.SHOWABLE_ADS flag while this screen is open; onStop and
        // onBackPressed set it back to true.
        if (LocalConstant.SHOWABLE_ADS) {
            LocalConstant.SHOWABLE_ADS = false;
        }

        myApplication = MyApplication.getInstance();
        video = getIntent().getParcelableExtra("video");
        videoList = getIntent().getExtras().getParcelableArrayList("videolISTtOpASS");
        // Defaults to -1 when the extra is absent, which sends start-up to the single-video branch
        // at the end of onCreate.
        currentPosition = getIntent().getIntExtra("possion", -1);

        // The meter must exist before the next line, because buildDataSourceFactory(true) passes
        // BANDWIDTH_METER into the factory; swapping the two lines would pass null.
        BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(this).build();
        mediaDataSourceFactory = buildDataSourceFactory(true);
        trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();

        playerView = findViewById(R.id.exp_local_video);
        img_child_lock = findViewById(R.id.img_child_lock);
        img_child_unlock = findViewById(R.id.img_child_unlock);
        tv_scal_type = findViewById(R.id.tv_scal_type);
        // Hidden until a resize click flashes the new mode name.
        tv_scal_type.setVisibility(View.GONE);
        // These controller ids come from a library's resource class rather than the app's R,
        // because the controls belong to the player view's layout.
        exo_play = findViewById(com.potyvideo.library.R.id.exo_play);
        exo_pause = findViewById(com.potyvideo.library.R.id.exo_pause);
        exo_prev = findViewById(com.potyvideo.library.R.id.exo_prev);
        exo_next = findViewById(com.potyvideo.library.R.id.exo_next);
        exo_progress = findViewById(com.potyvideo.library.R.id.exo_progress);
        img_crop_video = findViewById(R.id.img_crop_video);
        img_fast_forward = findViewById(R.id.img_fast_forward);
        img_fast_backward = findViewById(R.id.img_fast_backward);
        img_orientation = findViewById(R.id.img_orientation);
        img_close_video = findViewById(R.id.img_close_video);
        layout_controller_local = findViewById(R.id.layout_controller_local);
        subtitleView = findViewById(com.potyvideo.library.R.id.exo_subtitles);

        layout_current_brightness = findViewById(R.id.layout_current_brightness);
        tv_current_brightness = findViewById(R.id.tv_current_brightness);

        layout_current_volume = findViewById(R.id.layout_current_volume);
        tv_current_volume = findViewById(R.id.tv_current_volume);

        tv_video_title = findViewById(R.id.tv_video_title);
        img_subtitle = findViewById(R.id.img_subtitle);
        img_speed = findViewById(R.id.img_speed);
        img_audio_track = findViewById(R.id.img_audio_track);

        /**speed change**/
        img_speed.setOnClickListener(new View.OnClickListener() {
            // Lists the speeds with the last pick checked. The pick is read from the shared
            // LocalConstant.SPEED_CHECD_ITEM, so the check carries over to later screens.
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(LocalVideoPlayActivity.this);
                mBuilder.setTitle("Select Speed");
                mBuilder.setSingleChoiceItems(LocalConstant.PLAYER_SPEED, LocalConstant.SPEED_CHECD_ITEM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        layout_controller_local.setVisibility(View.VISIBLE);
                        // Index to speed: 0 gives 0.75x, 1 gives 1x, 2 gives 1.5x, 3 gives 2x, 4
                        // gives 3x. Pitch gets the same value, so it rises and falls with speed.
                        // Any other index is stored but changes nothing.
                        LocalConstant.SPEED_CHECD_ITEM = i;
                        if (i == 0) {
                            PlaybackParameters parameters = new PlaybackParameters(0.75f, 0.75f);
                            player.setPlaybackParameters(parameters);
                        } else if (i == 1) {
                            PlaybackParameters parameters = new PlaybackParameters(1f, 1f);
                            player.setPlaybackParameters(parameters);
                        } else if (i == 2) {
                            PlaybackParameters parameters = new PlaybackParameters(1.5f, 1.5f);
                            player.setPlaybackParameters(parameters);
                        } else if (i == 3) {
                            PlaybackParameters parameters = new PlaybackParameters(2f, 2f);
                            player.setPlaybackParameters(parameters);
                        } else if (i == 4) {
                            PlaybackParameters parameters = new PlaybackParameters(3f, 3f);
                            player.setPlaybackParameters(parameters);
                        }
                    }
                });

                AlertDialog mDailog = mBuilder.create();
                mDailog.show();

            }
        });

        playerView.setUseController(true);
        /**audio manager**/
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        currentvolume = player.getVolume();

        /**layout touch listener**/
        View.OnTouchListener layout_touch_listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layout_controller_local.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        hideControllerAfterTime();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layout_controller_local.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        };
        layout_controller_local.setOnTouchListener(layout_touch_listener);

        /**progress listener **/
        exo_progress.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                layout_controller_local.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                layout_controller_local.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                hideControllerAfterTime();
            }
        });

        /**gester detector**/
        gestureDetector = new GestureDetector(LocalVideoPlayActivity.this, new GestureDetector.SimpleOnGestureListener() {
            // Fires only after the double-tap timeout passes, so a double tap never toggles the
            // controller. Unlocked, it flips controllerShow and the overlay. Locked, it toggles
            // the unlock icon, which hides itself after LOCK_VISIBLITY_TIME. The volume and
            // brightness readouts are cleared first in both cases.
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                layout_current_volume.setVisibility(View.GONE);
                layout_current_brightness.setVisibility(View.GONE);

                if (!SCREEN_LOCK_STATUS) {
                    if (controllerShow) {
                        layout_controller_local.setVisibility(View.INVISIBLE);
                        controllerShow = false;
                    } else {
                        layout_controller_local.setVisibility(View.VISIBLE);
                        controllerShow = true;
                    }

                } else {
                    if (img_child_unlock.getVisibility() == View.VISIBLE) {
                        img_child_unlock.setVisibility(View.GONE);
                    } else {
                        img_child_unlock.setVisibility(View.VISIBLE);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                img_child_unlock.setVisibility(View.GONE);
                            }
                        }, LocalConstant.LOCK_VISIBLITY_TIME);
                    }
                }

                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // The left half of the view seeks back and the right half forward, 10 s each, clamped
            // to the media. Example: at 4,000 ms, 4,000 - 10,000 < 0 so it seeks to 0; at 55,000
            // ms in a 60,000 ms video, 65,000 > 60,000 so it seeks to the end. Nothing happens
            // while locked.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float x = e.getX();
                if (!SCREEN_LOCK_STATUS) {
                    int width = playerView.getWidth();
                    // width / 2 is integer division, so on a 1081-pixel view the split falls at x
                    // = 540.
                    if (width / 2 > x) {
                        /**to force 10 sec backword**/
                        img_fast_backward.setVisibility(View.VISIBLE);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                img_fast_backward.setVisibility(View.GONE);
                            }
                        }, LocalConstant.FAST_FORWARD_IMAGE_VISIBLE_TIME);
                        if (player.getCurrentPosition() - 10000 >= 0) {
                            player.seekTo(player.getCurrentPosition() - 10000);
                        } else {
                            player.seekTo(0);
                        }
                    } else {
                        /**to force 10 sec forword**/
                        img_fast_forward.setVisibility(View.VISIBLE);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                img_fast_forward.setVisibility(View.GONE);
                            }
                        }, LocalConstant.FAST_FORWARD_IMAGE_VISIBLE_TIME);
                        if (player.getCurrentPosition() + 10000 > player.getDuration()) {
                            player.seekTo(player.getDuration());
                        } else {
                            player.seekTo(player.getCurrentPosition() + 10000);
                        }
                    }
                }
                return super.onDoubleTap(e);
            }
        });

        /***playerView touch listener***/
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                adjustVolumeAndBrightness(event);
                return true;
            }
        });

        /***video close**/
        img_close_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        /**video surface touch listener**/
        View videoView = playerView.getVideoSurfaceView();
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                adjustVolumeAndBrightness(event);
                return true;
            }
        });

        // Persists the position and keeps the screen on based on player state; onTracksChanged
        // follows list playback from one item to the next.
        player.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // A finished video has its saved time reset to 0, so the next open starts from the
                // beginning.
                if (playbackState == Player.STATE_ENDED) {
                    localDBHelper.updateVideoTimeTrack(V_ID, 0);
                }

                // The screen stays on only while buffering or ready with playWhenReady set; idle,
                // ended or paused lets it sleep.
                if ((playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) && playWhenReady) {
                    playerView.setKeepScreenOn(true);
                } else {
                    playerView.setKeepScreenOn(false);
                }

                // Any pause, including the ones onStop and onBackPressed cause, stores the
                // position, but only when it lies strictly between 0 and the duration, so a pause
                // at the very end does not undo the reset above. Example: a pause at 30,000 ms of
                // 90,000 saves 30,000.
                if (!playWhenReady) {
                    if (player.getCurrentPosition() > 0 && video != null && player.getCurrentPosition() < player.getDuration()) {
                        localDBHelper.updateVideoTimeTrack(V_ID, player.getCurrentPosition());
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                AlertDialog.Builder playerAlertDialog = new AlertDialog.Builder(LocalVideoPlayActivity.this);
                playerAlertDialog.setTitle("Video error");
                playerAlertDialog.setMessage("Can't play this video");
                playerAlertDialog.setCancelable(true);
                playerAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                });
                playerAlertDialog.create().show();

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                // Runs only in list mode. The player's window index equals the videoList index
                // because setVideoList added the sources in list order. Each track change rewrites
                // V_ID, video and the title.
                if (videoList != null && videoList.size() > 0) {
                    currentPosition = player.getCurrentWindowIndex();
                    // mark the current video as played
                    V_ID = videoList.get(currentPosition).getId();
                    localDBHelper.updatePlayStatus(V_ID, "YES");
                    video = videoList.get(currentPosition);
                    if (video != null) {
                        if (video.getVideoTitle() != null) {
                            tv_video_title.setText(video.getVideoTitle());
                        }
                    }
                }

            }
        });

        /**show hide sub title**/
        img_subtitle.setOnClickListener(new View.OnClickListener() {
            // Opens a dialog whose checkbox mirrors the shared LocalConstant.SHOW_SUBTITLE flag.
            // Toggling it enables or disables the text renderer, clears track overrides, stores
            // the flag and closes the dialog 500 ms later.
            @Override
            public void onClick(View view) {
                layout_controller_local.setVisibility(View.VISIBLE);
                final Dialog dialog = new Dialog(LocalVideoPlayActivity.this);
                dialog.setContentView(R.layout.subtitle_dialog);
                dialog.setCancelable(true);
                CheckBox ch = dialog.findViewById(R.id.ch_subtitle);
                if (LocalConstant.SHOW_SUBTITLE) {
                    ch.setChecked(true);
                } else {
                    ch.setChecked(false);
                }

                ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // renderer index 2 is the text renderer
                        if (isChecked) {
                            trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, false));
                        } else {
                            trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, true));
                        }
                        trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides());
                        LocalConstant.SHOW_SUBTITLE = isChecked;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }, 500);
                    }
                });

                dialog.show();
                // The controller hide is scheduled as soon as the dialog opens, not when it
                // closes.
                hideControllerAfterTime();
            }
        });

        /**audio track**/
        img_audio_track.setOnClickListener(new View.OnClickListener() {
            // Until the selector has mapped tracks, getCurrentMappedTrackInfo is null and this
            // click only schedules the controller hide.
            @Override
            public void onClick(View view) {
                layout_controller_local.setVisibility(View.VISIBLE);
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    final TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(C.TRACK_TYPE_AUDIO);
                    final int rendererType = mappedTrackInfo.getRendererType(C.TRACK_TYPE_AUDIO);
                    TrackSelectionDialogBuilder.DialogCallback callback = new TrackSelectionDialogBuilder.DialogCallback() {
                        @Override
                        public void onTracksSelected(boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides) {
                            // Only the first override is applied; a disabled or empty choice
                            // leaves the parameters untouched.
                            if (!isDisabled && !overrides.isEmpty()) {
                                trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(C.TRACK_TYPE_AUDIO, trackGroups, overrides.get(0)));
                            }
                        }
                    };
                    // Choosing several tracks at once is allowed for a video renderer, or for
                    // audio when the media has no video tracks at all.
                    boolean allowAdaptiveSelections = rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                    TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(
                            LocalVideoPlayActivity.this, "Select your track", mappedTrackInfo, C.TRACK_TYPE_AUDIO, callback);
                    builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
                    Dialog dialog = builder.build();
                    dialog.show();
                    // show() returns at once, so this clear runs before any choice is made; a
                    // later pick in the callback sets its override afresh.
                    trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides());
                }
                hideControllerAfterTime();
            }
        });

        /**video resize mode**/
        img_crop_video.setOnClickListener(new View.OnClickListener() {
            // Cycles five states: 100% (FIT), CROP (FILL with crop scaling), FIT TO SCREEN (ZOOM),
            // FIXED WIDTH, FIXED HEIGHT, then back to 100%. Any unmatched label falls to the else
            // branch and resets to 100%. The new label shows for 400 ms.
            @Override
            public void onClick(View view) {
                layout_controller_local.setVisibility(View.VISIBLE);

                if (videoScallingMode.equals("100%")) {
                    videoScallingMode = "CROP";
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                } else if (videoScallingMode.equals("CROP")) {
                    videoScallingMode = "FIT TO SCREEN";
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                } else if (videoScallingMode.equals("FIT TO SCREEN")) {
                    videoScallingMode = "FIXED WIDTH";
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                } else if (videoScallingMode.equals("FIXED WIDTH")) {
                    videoScallingMode = "FIXED HEIGHT";
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                } else {
                    videoScallingMode = "100%";
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                }
                tv_scal_type.setText(videoScallingMode);
                tv_scal_type.setVisibility(View.VISIBLE);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_scal_type.setVisibility(View.GONE);
                    }
                }, 400);
                hideControllerAfterTime();
            }
        });

        /**child lock**/
        img_child_lock.setOnClickListener(new View.OnClickListener() {
            // Turns the lock on: sets SCREEN_LOCK_STATUS, hides the overlay, disables the controls
            // through lockScreen(false) and shows the unlock icon for LOCK_VISIBLITY_TIME. After
            // that, a single tap brings the icon back.
            @Override
            public void onClick(View view) {
                SCREEN_LOCK_STATUS = true;
                layout_controller_local.setVisibility(View.INVISIBLE);
                img_child_unlock.setVisibility(View.VISIBLE);
                lockScreen(false);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_child_unlock.setVisibility(View.GONE);
                    }
                }, LocalConstant.LOCK_VISIBLITY_TIME);
            }
        });

        /**child unlock**/
        img_child_unlock.setOnClickListener(new View.OnClickListener() {
            // Reverses the lock: clears SCREEN_LOCK_STATUS, re-enables the controls and shows the
            // overlay, which hides again after 3 s.
            @Override
            public void onClick(View view) {
                layout_controller_local.setVisibility(View.VISIBLE);
                SCREEN_LOCK_STATUS = false;
                img_child_unlock.setVisibility(View.GONE);
                lockScreen(true);
                hideControllerAfterTime();
            }
        });
        /**orientation**/
        img_orientation.setOnClickListener(new View.OnClickListener() {
            // Toggles between requested landscape and portrait; any other requested value, such as
            // unspecified, switches to landscape.
            @Override
            public void onClick(View view) {
                layout_controller_local.setVisibility(View.VISIBLE);
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                hideControllerAfterTime();
            }
        });

        // Example: with a 5-item list and position 2, the third item plays inside the full list;
        // position 5 or -1 falls to the single-video branch, and with no list and no video nothing
        // is prepared.
        if (videoList != null && videoList.size() > 0 && currentPosition >= 0 && currentPosition < videoList.size()) {
            video = videoList.get(currentPosition);
            setVideoList(video);
        } else if (video != null) {
            if (video.getVideoTitle() != null) {
                tv_video_title.setText(video.getVideoTitle());
            }
            // The first frame is read only to choose the orientation, and the retriever is
            // released right after.
            MediaMetadataRetriever mmmr = new MediaMetadataRetriever();
            mmmr.setDataSource(this, video.getVideoUri());
            Bitmap bmFrame = mmmr.getFrameAtTime();
            try {
                mmmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            playerView.setPlayer(player);
            // The orientation is picked from the first frame. Narrower than tall gives portrait;
            // square, wider or no frame gives landscape.
            if (bmFrame != null && bmFrame.getWidth() < bmFrame.getHeight()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            playerView.setUseController(true);
            playerView.requestFocus();

            MediaSource mediaSource;
            // Only the path of the stored URI is parsed, so the source type comes from the path's
            // extension; a path ending in .mp4 gives TYPE_OTHER and a progressive source.
            mediaSource = buildMediaSource(Uri.parse(video.getVideoUri().getPath()));
            // Preparing starts buffering, but playback waits for setPlayWhenReady in one of the
            // branches below or in a resume dialog button.
            player.prepare(mediaSource);
            playerView.setControllerHideOnTouch(false);

            V_ID = video.getId();
            // Returns the saved milliseconds for this id; zero or less skips the resume logic and
            // plays from the start.
            lastTime = localDBHelper.getVideoLastPlayTimeTrack(V_ID);
            if (lastTime > 0) {

                final Dialog dialog = new Dialog(LocalVideoPlayActivity.this);
                dialog.setContentView(R.layout.resume_video_dialog);
                CheckBox ch_default = dialog.findViewById(R.id.ch_resume_default);
                TextView tv_resume_setting_inst = dialog.findViewById(R.id.tv_resume_setting_inst);
                TextView tv_replay = dialog.findViewById(R.id.tv_start_over);
                TextView tv_resume = dialog.findViewById(R.id.tv_resume);
                TextView tv_video_name = dialog.findViewById(R.id.tv_resume_video_name);
                tv_video_name.setText(video.getVideoTitle());
                // Ticking ch_default shows tv_resume_setting_inst. The box's state is read only
                // when Resume or Start over is pressed.
                ch_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            tv_resume_setting_inst.setVisibility(View.VISIBLE);
                        } else {
                            tv_resume_setting_inst.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                // Resume seeks to the saved time and plays. With the box ticked it also sets the
                // two MyApplication flags that the branch below reads on later opens.
                tv_resume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        player.seekTo(lastTime);
                        player.setPlayWhenReady(true);
                        hideControllerAfterTime();
                        if (ch_default.isChecked()) {
                            myApplication.setIsResumeLocalVideo(true);
                            myApplication.setshowResumeDialog(false);
                        }

                    }
                });

                // Start over plays from position 0 of this single source, where prepare left it;
                // with the box ticked it stores the opposite preference.
                tv_replay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        player.setPlayWhenReady(true);
                        hideControllerAfterTime();
                        if (ch_default.isChecked()) {
                            myApplication.setIsResumeLocalVideo(false);
                            myApplication.setshowResumeDialog(false);
                        }
                    }
                });

                // Not cancelable, so one of the two buttons must be pressed before playback
                // starts.
                dialog.setCancelable(false);

                // Three-way choice driven by the two flags the dialog buttons write: show the
                // dialog, resume automatically, or start from 0.
                if (myApplication.isshowResumeDialog()) {
                    dialog.show();
                } else if (myApplication.isResumeLocalVideo()) {
                    player.seekTo(lastTime);
                    player.setPlayWhenReady(true);
                    hideControllerAfterTime();
                } else {
                    player.setPlayWhenReady(true);
                    hideControllerAfterTime();
                }


            } else {
                player.setPlayWhenReady(true);
                hideControllerAfterTime();
            }

            // Subtitles use a bundled font, drawn as white text on a transparent background and
            // window at a fixed 15 dp.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/custom.ttf");
            subtitleView.setStyle(new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, -1, typeface));
            subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        }

    }

    /**
     * Posts a task that hides the overlay after 3,000 ms. Each call posts its own task and none
     * are removed, so any task still pending can hide the overlay.
     */
    private void hideControllerAfterTime() {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_controller_local.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    /**
     * List-mode start: joins every item of videoList into one ConcatenatingMediaSource in list
     * order, so window indices match list indices, then seeks to currentPosition. Orientation, the
     * resume check and the subtitle style follow the single-video path, but every seek names the
     * window, so a resume stays on play_video.
     */
    private void setVideoList(VideoModel play_video) {

        if (play_video.getVideoTitle() != null) {
            tv_video_title.setText(play_video.getVideoTitle());
        }
        MediaMetadataRetriever mmmr = new MediaMetadataRetriever();
        mmmr.setDataSource(this, play_video.getVideoUri());
        Bitmap bmFrame = mmmr.getFrameAtTime();
        try {
            mmmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        playerView.setPlayer(player);
        // Orientation comes only from play_video's frame: a 720x1280 frame (720 < 1280) gives
        // portrait, while 1920x1080 or a null frame gives landscape. Later items keep that
        // orientation.
        if (bmFrame != null && bmFrame.getWidth() < bmFrame.getHeight()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        playerView.setUseController(true);
        playerView.requestFocus();

        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        // Every item is added, including those before currentPosition, so the next and previous
        // controls can move through the whole list.
        for (VideoModel videoModel : videoList) {
            concatenatingMediaSource.addMediaSource(buildMediaSource(Uri.parse(videoModel.getVideoUri().getPath())));
        }
        player.prepare(concatenatingMediaSource);
        // Seeks to the start of the chosen window right after prepare; the branches below may seek
        // again inside that window.
        player.seekTo(currentPosition, 0);
        playerView.setControllerHideOnTouch(false);

        V_ID = play_video.getId();
        // The saved time is looked up for play_video only; items reached later start wherever the
        // player lands.
        lastTime = localDBHelper.getVideoLastPlayTimeTrack(V_ID);
        if (lastTime > 0) {

            final Dialog dialog = new Dialog(LocalVideoPlayActivity.this);
            dialog.setContentView(R.layout.resume_video_dialog);
            CheckBox ch_default = dialog.findViewById(R.id.ch_resume_default);
            TextView tv_resume_setting_inst = dialog.findViewById(R.id.tv_resume_setting_inst);
            TextView tv_replay = dialog.findViewById(R.id.tv_start_over);
            TextView tv_resume = dialog.findViewById(R.id.tv_resume);
            TextView tv_video_name = dialog.findViewById(R.id.tv_resume_video_name);
            // Uses the field video, which onCreate set to the same item it passed in as
            // play_video.
            tv_video_name.setText(video.getVideoTitle());
            ch_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tv_resume_setting_inst.setVisibility(View.VISIBLE);
                    } else {
                        tv_resume_setting_inst.setVisibility(View.INVISIBLE);
                    }

                }
            });

            tv_resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // seekTo(window, position) keeps the resume inside the chosen item. Example:
                    // currentPosition 2 and lastTime 45,000 resume the third item at 45 s.
                    player.seekTo(currentPosition, lastTime);
                    player.setPlayWhenReady(true);
                    hideControllerAfterTime();
                    if (ch_default.isChecked()) {
                        myApplication.setIsResumeLocalVideo(true);
                        myApplication.setshowResumeDialog(false);
                    }
                }
            });

            tv_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Start over seeks to 0 within the same window, then plays.
                    player.seekTo(currentPosition, 0);
                    player.setPlayWhenReady(true);
                    hideControllerAfterTime();
                    if (ch_default.isChecked()) {
                        myApplication.setIsResumeLocalVideo(false);
                        myApplication.setshowResumeDialog(false);
                    }
                }
            });

            dialog.setCancelable(false);

            // Same flag order as the single-video path, with every seek qualified by window.
            if (myApplication.isshowResumeDialog()) {
                dialog.show();
            } else if (myApplication.isResumeLocalVideo()) {
                player.seekTo(currentPosition, lastTime);
                player.setPlayWhenReady(true);
                hideControllerAfterTime();
            } else {
                player.seekTo(currentPosition, 0);
                player.setPlayWhenReady(true);
                hideControllerAfterTime();
            }

        } else {
            // With no saved time, the chosen item starts at 0.
            player.seekTo(currentPosition, 0);
            player.setPlayWhenReady(true);
            hideControllerAfterTime();
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/custom.ttf");
        subtitleView.setStyle(new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, -1, typeface));
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    }

    /**
     * Requests sticky immersive mode: status and navigation bars hidden and layout kept stable; a
     * swipe shows the bars briefly before they hide again. onStart and onResume both call it, so
     * the flags are applied again each time the screen comes back.
     */
    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Turns vertical strokes at the screen edges into stepwise changes. The right third (x > width
     * / 1.5) drives volume, the left 40% (x < width / 2.5) drives window brightness, and the
     * middle band is ignored. Example on a 1080-pixel width: volume for x > 720, brightness for x
     * < 432. Each ACTION_MOVE is one step, so a long drag fires many.
     */
    private void adjustVolumeAndBrightness(MotionEvent event) {

        int width = playerView.getWidth();
        int height = playerView.getHeight();
        int part = height * 1 / 100;

        if (event.getX() > width / 1.5) {
            /*** for volume change**/
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the stroke start. The current volume text is set now but shows only
                    // once a move step makes its layout visible.
                    dragY = event.getY();
                    dragX = event.getX();
                    if (!SCREEN_LOCK_STATUS) {

                        /**show current volume**/
                        tv_current_volume.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!SCREEN_LOCK_STATUS) {
                        // A move below the start lowers the volume one step per event, and a move
                        // above raises it. Drift past SWIPE_MAX_OFF_PATH from dragX skips the
                        // step. dragY never updates, so direction stays relative to the first
                        // touch.
                        if (event.getY() > dragY) { /**decrease volume**/
                            if (Math.abs(dragX - event.getX()) < LocalConstant.SWIPE_MAX_OFF_PATH) {
                                audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 0);
                                layout_current_volume.setVisibility(View.VISIBLE);
                                tv_current_volume.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                                layout_current_brightness.setVisibility(View.GONE);
                            }
                        }
                        if (event.getY() < dragY) { /**increase volume**/
                            if (Math.abs(dragX - event.getX()) < LocalConstant.SWIPE_MAX_OFF_PATH) {
                                audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
                                layout_current_volume.setVisibility(View.VISIBLE);
                                tv_current_volume.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                                layout_current_brightness.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The volume readout stays for 1 s after the finger lifts.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout_current_volume.setVisibility(View.GONE);
                        }
                    }, 1000);
                    break;
            }

        } else if (event.getX() < width / 2.5) {
            /***for brightness change**/
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragY = event.getY();
                    dragX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!SCREEN_LOCK_STATUS) {
                        if (event.getY() > dragY) { /**decrease brightness**/
                            if (Math.abs(dragX - event.getX()) < LocalConstant.SWIPE_MAX_OFF_PATH) {
                                // Unlike volume, dragX follows the finger here, so drift is
                                // measured from the last step and not the first touch.
                                dragX = event.getX();
                                WindowManager.LayoutParams flayout = getWindow().getAttributes();
                                // screenBrightness is 0 to 1, or -1 when the window follows the
                                // system setting; abs turns -1 into 100. Example: 0.55 gives 55,
                                // the step makes it 45, and 0.45 is written back.
                                int current_increment = Math.abs((int) (100 * flayout.screenBrightness));
                                // Values of 20 or less drop straight to
                                // LocalConstant.MINIMUM_BRIGHTNESS; for example 25 steps to 15,
                                // and the next move jumps to the minimum.
                                if (current_increment > 20) {
                                    current_increment = current_increment - 10;
                                } else {
                                    current_increment = LocalConstant.MINIMUM_BRIGHTNESS;
                                }
                                float new_increment = (float) current_increment / 100;
                                flayout.screenBrightness = Math.abs(new_increment);
                                getWindow().setAttributes(flayout);
                                layout_current_volume.setVisibility(View.GONE);
                                layout_current_brightness.setVisibility(View.VISIBLE);
                                tv_current_brightness.setText(String.valueOf(current_increment));
                            }
                        }
                        if (event.getY() < dragY) { /**increase brightness**/
                            if (Math.abs(dragX - event.getX()) < LocalConstant.SWIPE_MAX_OFF_PATH) {
                                dragX = event.getX();
                                WindowManager.LayoutParams flayout = getWindow().getAttributes();
                                int current_increment = Math.abs((int) (100 * flayout.screenBrightness));
                                // Steps up by 10 below 90, otherwise caps at 100. From the system
                                // default (-1, read as 100) an upward swipe writes 1.0, full
                                // brightness for this window.
                                if (current_increment < 90) {
                                    current_increment = current_increment + 10;
                                } else {
                                    current_increment = 100;
                                }
                                float new_increment = (float) current_increment / 100;
                                flayout.screenBrightness = Math.abs(new_increment);
                                getWindow().setAttributes(flayout);
                                layout_current_volume.setVisibility(View.GONE);
                                layout_current_brightness.setVisibility(View.VISIBLE);
                                tv_current_brightness.setText(String.valueOf(current_increment));
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The brightness readout hides BRIGHTNESS_SEEKBAR_VISIBILE_TIME after the
                    // finger lifts.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout_current_brightness.setVisibility(View.GONE);
                        }
                    }, LocalConstant.BRIGHTNESS_SEEKBAR_VISIBILE_TIME);
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUi();
    }

    /**
     * Sets SHOWABLE_ADS back to true and pauses a playing player. The pause fires
     * onPlayerStateChanged, which saves the position. The player itself is kept for a return to
     * the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalConstant.SHOWABLE_ADS = true;
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
            }
        }
    }

    /**
     * The player is released here, whichever way the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed entirely while SCREEN_LOCK_STATUS is true; otherwise the flag is reset
        // and the activity finishes.
        if (!SCREEN_LOCK_STATUS) {
            LocalConstant.SHOWABLE_ADS = true;
            super.onBackPressed();
            if (player != null) {
                if (player.isPlaying()) {
                    // Pausing first lets the listener save the position before the release.
                    player.setPlayWhenReady(false);
                    player.release();
                }
            }
        }
    }

    /**
     * true enables and false disables play, pause, the progress bar, resize, orientation and the
     * lock button itself, so the lock cannot be pressed twice. The unlock icon is not touched and
     * stays usable.
     */
    private void lockScreen(boolean flag) {
        exo_play.setEnabled(flag);
        exo_pause.setEnabled(flag);
        exo_progress.setEnabled(flag);
        img_crop_video.setEnabled(flag);
        img_orientation.setEnabled(flag);
        img_child_lock.setEnabled(flag);
    }

    /**
     * Chooses the source class from Util.inferContentType. SmoothStreaming and DASH get a chunk
     * source on the metered factory plus a manifest factory without the meter; HLS and TYPE_OTHER,
     * which covers plain local files, use the shared factory directly. Any other type throws
     * IllegalStateException out of onCreate or setVideoList.
     */
    private MediaSource buildMediaSource(Uri uri) {
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);

            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);

            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * true passes BANDWIDTH_METER and false passes null, so the meter field must already be set
     * for true to have any effect.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * DefaultDataSourceFactory reads file, asset and content URIs itself and hands http and https
     * URIs to the HTTP factory built below; both share the same meter.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * The user agent is built by Util.getUserAgent from this context and an app-name string
     * resource.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getResources().getString(com.ixidev.gdpr.R.string.app_name)), bandwidthMeter);
    }

}
