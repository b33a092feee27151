package com.quabefen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.quabefen.host.MediaStoreProvider;
import com.quabefen.local.LocalConstant;
import com.quabefen.local.storage.LocalDBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the device gives the app in a test: storage, its permission, media files and time. */
public final class TestHost {

    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants storage, registers the media provider and returns the external storage root. */
    public static File device() {
        resetSingletons();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider.register();
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        return root;
    }

    /** Writes a video file of the given size under root and scans it; returns its MediaStore id. */
    public static int video(File root, String path, int bytes, long durationMs) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return (int) MediaStoreProvider.scan(app(), file, durationMs, 1280, 720);
    }

    /**
     * Writes a real media stream of the given length: MPEG audio frames (128 kbit/s, silent), so
     * ExoPlayer parses it for real. Robolectric's device has no decoder for it, so ExoPlayer plays
     * it on its own clock, which moves only as the test lets time pass.
     */
    public static int playable(File root, String path, int seconds) throws IOException {
        File file = playableFile(new File(root, path), seconds);
        return (int) MediaStoreProvider.scan(app(), file, seconds * 1000L, 320, 240);
    }

    public static File playableFile(File file, int seconds) throws IOException {
        byte[] mp3 = new byte[seconds * 16000];
        for (int frame = 0; frame < mp3.length; frame += 417) {
            mp3[frame] = (byte) 0xFF;
            mp3[frame + 1] = (byte) 0xFB;
            mp3[frame + 2] = (byte) 0x90;
            mp3[frame + 3] = (byte) 0xC4;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mp3);
        }
        frame(file, seconds * 1000L, 320, 240);
        return file;
    }

    /**
     * Gives a video file the metadata and a frame, as the device's decoder would for a real video
     * (Robolectric's MediaMetadataRetriever answers only what is registered).
     */
    public static Bitmap frame(File file, long durationMs, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addFrame(path, durationMs * 1000 / 2, frame);
        // what the shadow's getFrameAtTime() looks up, for a plain path and for a file Uri
        ShadowMediaMetadataRetriever.addFrame(app(), Uri.parse(path), 1, frame);
        ShadowMediaMetadataRetriever.addFrame(app(), Uri.fromFile(file), 1, frame);
        return frame;
    }

    /** Leaves a video's DURATION empty, as for a file that the media scanner has not read. */
    public static void noDuration(int id) {
        ContentValues values = new ContentValues();
        values.putNull(MediaStore.Video.Media.DURATION);
        app().getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(id)});
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /** The app's process-wide singletons outlive a test's application; each test starts anew. */
    private static void resetSingletons() {
        try {
            java.lang.reflect.Field db = LocalDBHelper.class.getDeclaredField("mInstance");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LocalConstant.SHOWABLE_ADS = false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
