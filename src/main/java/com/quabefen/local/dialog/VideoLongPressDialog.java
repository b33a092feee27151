/*
 * Shows a share, rename and delete menu for one long-pressed video and applies the choice to the
 * file, its MediaStore row and the caller's list. Renaming keeps the folder and the extension,
 * moves the file, updates the row's path and display name, changes the VideoModel in place and
 * reports it with its list position. Deleting asks for confirmation, removes the file and its row
 * and reports the model and position. Sharing first scans the file so the scanner supplies the
 * media Uri that the share chooser receives.
 */
package com.quabefen.local.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.R;

import java.io.File;

public class VideoLongPressDialog extends Dialog {
    TextView tv_share_video, tv_rename_video, tv_delete_video;
    Context context;
    VideoModel videoModel;
    /**
     * Position of videoModel in the caller's list, handed back unchanged with each callback so the
     * caller can update or remove that entry.
     */
    int currentPossion;
    UpdateVideoFile updateVideoFile;
    ContentResolver contentResolver;

    public VideoLongPressDialog(@NonNull Context context, VideoModel videoModel, int position, UpdateVideoFile updateVideoFile, ContentResolver contentResolver) {
        super(context);
        this.context = context;
        this.videoModel = videoModel;
        this.currentPossion = position;
        this.updateVideoFile = updateVideoFile;
        this.contentResolver = contentResolver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_long_click_option);

        tv_share_video = findViewById(R.id.tv_share_video);
        tv_rename_video = findViewById(R.id.tv_rename_video);
        tv_delete_video = findViewById(R.id.tv_delete_video);
        tv_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
                dismiss();
            }
        });
        tv_rename_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String selectedVideoFullTitleForRename = videoModel.getVideoTitle();
                // Splits the title at its last dot: "clip.mp4" gives "clip" and ".mp4", while
                // "clip" or ".hidden" (dot at index 0) keeps the whole title and an empty
                // extension, so the user edits only the base name.
                int lastDot = selectedVideoFullTitleForRename.lastIndexOf('.');
                String selectedVideoTitleForRename;
                String extensionValue;
                if (lastDot > 0) {
                    selectedVideoTitleForRename = selectedVideoFullTitleForRename.substring(0, lastDot);
                    extensionValue = selectedVideoFullTitleForRename.substring(lastDot, selectedVideoFullTitleForRename.length());
                } else {
                    selectedVideoTitleForRename = selectedVideoFullTitleForRename;
                    extensionValue = "";
                }
                int selectedVideoId = videoModel.getId();
                // The path part of the video's Uri is taken as its file location, which rename and
                // delete both act on.
                String selectedVideoRenamePath = videoModel.getVideoUri().getPath();
                renameFile(selectedVideoTitleForRename, selectedVideoRenamePath, extensionValue, selectedVideoId, videoModel.getVideoUri());
                dismiss();

            }
        });

        tv_delete_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int deleteVideoId = videoModel.getId();
                String deleteVideoPath = videoModel.getVideoUri().getPath();
                deleteVideo(deleteVideoId, deleteVideoPath);
                dismiss();
            }
        });
        setCancelable(true);
    }

    /**
     * Confirms with the full path, then deletes the file; only on success does it refresh the
     * scanner (or broadcast media-mounted before KitKat), drop the row by id and call
     * OnDeleteVideo. A failed delete just closes the dialog with no message.
     */
    private void deleteVideo(final int deleteVideoId, final String deleteVideoPath) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Confirm Delete...");
        alertDialog.setMessage("Are you sure you want to Delete:\n\n" + deleteVideoPath);
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                File videoFileToDelete = new File(deleteVideoPath);
                if (videoFileToDelete.delete()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(context, new String[]{deleteVideoPath}, null, null);
                    } else {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }

                    contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + deleteVideoId, null);
                    updateVideoFile.OnDeleteVideo(videoModel, currentPossion);
                }

            }

        });

        alertDialog.show();
    }

    /**
     * The parent folder of selectedVideoRenamePath is kept, and the new file name is the trimmed
     * input plus extensionValue.
     */
    private void renameFile(final String selectedVideoTitleForRename, final String selectedVideoRenamePath, final String extensionValue, final int renameVideoId, final Uri uri) {
        AlertDialog.Builder alert_renmae = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.rename_video, null);
        final EditText input = view.findViewById(R.id.rename_edit_text);
        input.setText(selectedVideoTitleForRename);
        alert_renmae.setView(view);

        alert_renmae.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        alert_renmae.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // set new title
                // A name of only spaces counts as empty. The dialog has closed, so the field's
                // error alone would not be seen.
                if (input.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Enter Name", Toast.LENGTH_SHORT).show();
                    input.setError("Enter Name");
                    input.requestFocus();
                } else {
                    String from = selectedVideoRenamePath;
                    File file = new File(from);
                    // Only the file name changes: the trimmed input plus the old extension, in
                    // the same folder. For example, "/s/clip/clip.mp4" with input "trip" becomes
                    // "/s/clip/trip.mp4".
                    File file1 = new File(file.getParentFile(), input.getText().toString().trim() + extensionValue);


                    // An existing file with the new name stops the rename before anything on disk
                    // or in the media table changes.
                    if (file1.exists()) {

                        Toast.makeText(context, context.getResources().getString(R.string.same_title_exists), Toast.LENGTH_LONG).show();

                    } else {
                        // The display name is the trimmed input plus the original extension, the
                        // same as the file's new name: "trip" + ".mp4" gives "trip.mp4".
                        final String newTitle = input.getText().toString().trim() + extensionValue;
                        // A failed move on disk changes nothing else.
                        if (!file.renameTo(file1)) {
                            Toast.makeText(context, "Can't rename This Video", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String newPath = file1.getAbsolutePath();
                        ContentValues values = new ContentValues(2);
                        values.put(MediaStore.Images.Media.DATA, newPath);
                        Log.e("newPath", newPath);
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, newTitle);
                        // The row is matched by renameVideoId; DATA receives the absolute new path
                        // and DISPLAY_NAME the new title.
                        contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media._ID + "=" + renameVideoId, null);
                        // The model is changed in place before the callback, so the caller's entry
                        // at currentPossion already carries the new title and path.
                        videoModel.setVideoTitle(newTitle);
                        // Uri.parse on a plain absolute path gives a Uri with no scheme whose
                        // getPath returns that path again, so later rename, delete and share
                        // calls, which all use getPath, still find the file.
                        videoModel.setVideoUri(Uri.parse(newPath));

                        updateVideoFile.OnUpdateVidefilrRename(videoModel, currentPossion);
                    }

                }
            }
        });
        alert_renmae.show();
    }

    /**
     * The share intent is built only in the scan's completion callback, because that is where the
     * scanner hands back the media Uri attached as EXTRA_STREAM. The menu is dismissed right after
     * the scan starts, so the chooser is launched from the stored context, not from this dialog.
     */
    private void shareVideo() {

        MediaScannerConnection.scanFile(context, new String[] {this.videoModel.getVideoUri().getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The wildcard video type lets the chooser offer any app that accepts video.
                sendIntent.setType("video/*");
                sendIntent.putExtra("VSMP", "https://play.google.com/store/apps/details?id=" +context.getPackageName());
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_text)));

            }
        });
    }

    /**
     * Callbacks run after a successful rename or delete, each with the affected model and its list
     * position.
     */
    public interface UpdateVideoFile {
        void OnUpdateVidefilrRename(VideoModel videoModel, int possion);
        void OnDeleteVideo(VideoModel videoModel, int possion);
    }

}
