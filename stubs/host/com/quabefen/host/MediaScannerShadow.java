/*
 * Stand-in for the device's media scanner behind MediaScannerConnection.scanFile (Robolectric's
 * own shadow records the paths and never answers). It answers each path at once, as the scanner
 * does when done: with the MediaStore Uri of the file's row in MediaStoreProvider, adding that
 * row (name, path and size from the file) when there is none, or with null when the file is gone.
 * The kind comes from the file name: a picture goes to the images table and any other file to the
 * video table, since the app scans only pictures and clips.
 */
package com.quabefen.host;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URLConnection;

@Implements(MediaScannerConnection.class)
public class MediaScannerShadow {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = null;
            File file = new File(path);
            if (file.exists()) {
                String type = URLConnection.guessContentTypeFromName(path);
                Uri table = type != null && type.startsWith("image/")
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                try (Cursor cursor = context.getContentResolver().query(table,
                        new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        uri = ContentUris.withAppendedId(table, cursor.getLong(0));
                    }
                }
                if (uri == null) {
                    uri = context.getContentResolver().insert(table, MediaStoreProvider.fileRow(file));
                }
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
