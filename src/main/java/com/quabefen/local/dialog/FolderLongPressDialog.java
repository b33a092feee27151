/*
 * Shows a two-option menu for a long-pressed folder of videos and applies the chosen action on
 * disk, in the MediaStore video table and through the caller's callback. Renaming moves the folder
 * with File.renameTo, then rewrites the stored path of each matching video row, and reports the
 * old and new paths through renameFolder. Deleting asks for confirmation, removes each listed
 * video file, drops its row by id and calls deleteFolder. The folder path, video list, resolver
 * and callback all come from the constructor and are shared by both actions.
 */
package com.quabefen.local.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import java.util.List;

public class FolderLongPressDialog extends Dialog {
    TextView tv_rename_folder, tv_delete_folder;
    Context context;
    /**
     * Videos shown for this folder; deletion walks this list, and a null or empty list makes the
     * delete option just close the menu.
     */
    List<VideoModel> videoModelList;
    /**
     * Full folder path; the text after its last '/' is treated as the folder name, and everything
     * up to and including that '/' is kept as the parent when renaming.
     */
    String folderKey;
    ContentResolver contentResolverFolder;
    /**
     * Told about a change only after the disk operation for it has succeeded.
     */
    FolderLogPressManageInterface folderLogPressManageInterface;

    public FolderLongPressDialog(@NonNull Context context, List<VideoModel> videoFileList, String folderKey, ContentResolver contentResolverFolder, FolderLogPressManageInterface folderLogPressManageInterface) {
        super(context);
        this.context = context;
        this.videoModelList = videoFileList;
        this.folderKey = folderKey;
        this.contentResolverFolder = contentResolverFolder;
        this.folderLogPressManageInterface = folderLogPressManageInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.folder_long_press_dialog);
        setCancelable(true);

        tv_rename_folder = findViewById(R.id.tv_rename_folder);
        tv_delete_folder = findViewById(R.id.tv_delete_folder);

        // delete all videos of the folder
        tv_delete_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the follow-up dialog opens, so only the rename or
                // confirm dialog stays on screen.
                dismiss();
                if (videoModelList != null && videoModelList.size() > 0) {
                    deletFolder_Child_video();
                }
            }
        });

        // rename the folder
        tv_rename_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                renameFolder();
            }
        });
    }

    private void renameFolder() {
        // For "/s/Movies" this gives "Movies"; a path with no '/' gives the whole string, because
        // lastIndexOf returns -1 and the substring then starts at 0.
        final String folderOldName = folderKey.substring(folderKey.lastIndexOf('/') + 1);
        // A folder named "0" and the external storage root itself are both refused and fall
        // through to the toast in the else branch.
        if (!folderOldName.equals("0") && !folderKey.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            AlertDialog.Builder alert_renmae = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.rename_video, null);
            final EditText input = view.findViewById(R.id.rename_edit_text);
            input.setText(folderOldName);
            alert_renmae.setView(view);

            alert_renmae.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();
                }
            });
            alert_renmae.setPositiveButton("ReName", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // set new name
                    dialog.dismiss();
                    // Trimmed, so a name of only spaces counts as empty and surrounding spaces
                    // never reach the new path.
                    final String newName = input.getText().toString().trim();
                    if (newName.equals("")) {
                        // The dialog has closed, so the field's error alone would not be seen.
                        Toast.makeText(context, "Enter Name", Toast.LENGTH_SHORT).show();
                        input.setError("Enter Name");
                        input.requestFocus();
                    } else {
                        final File oldFolder = new File(folderKey);
                        // only the last path segment is replaced
                        final String newFolderKey = folderKey.substring(0, folderKey.lastIndexOf('/') + 1) + newName;
                        File newFolder = new File(newFolderKey);
                        // Any existing file or folder at the target path stops the rename before
                        // the disk or the media table is touched.
                        if (newFolder.exists()) {
                            Toast.makeText(context, "Same Name Folder is exist!", Toast.LENGTH_SHORT).show();
                        } else {
                            // find media entries whose path contains the folder path
                            final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            String[] whereArgs = new String[]{"%" + folderKey + "%"};
                            // The query runs before renameTo, so DATA still holds the old paths.
                            // The LIKE pattern wraps folderKey in %, so it matches any row whose
                            // DATA contains folderKey anywhere. The loop below keeps only the rows
                            // under folderKey and its slash.
                            final Cursor cursor = contentResolverFolder.query(VIDEO_URI, null, MediaStore.Images.ImageColumns.DATA + " LIKE ?", whereArgs, null);

                            // rename the folder on disk
                            boolean renamed = oldFolder.renameTo(newFolder);

                            // update new name in mediastore database of current folder
                            // update name to each file, only once the folder has moved
                            if (renamed && cursor != null && cursor.moveToFirst()) {
                                do {
                                    // The stored path is read before the update, so it is still
                                    // the old path that the prefix check below compares against.
                                    String absolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                                    // Only the leading folderKey is swapped. For example,
                                    // "/s/Movies/a.mp4" with folderKey "/s/Movies" and newFolderKey
                                    // "/s/Clips" becomes "/s/Clips/a.mp4", while "/s/Movies2/b.mp4"
                                    // keeps its path.
                                    String newImagePath = absolutePath.startsWith(folderKey + "/")
                                            ? newFolderKey + absolutePath.substring(folderKey.length())
                                            : absolutePath;
                                    Log.d("rename", absolutePath + " -> " + newImagePath);

                                    ContentValues values = new ContentValues(1);
                                    values.put(MediaStore.Images.Media.DATA, newImagePath);
                                    // Each row is matched by its own _ID, so every pass through
                                    // the loop changes exactly one row.
                                    contentResolverFolder.update(VIDEO_URI, values, MediaStore.Images.ImageColumns._ID + "=" + imageId, null);

                                } while (cursor.moveToNext());
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            // The cursor is closed before this check, so returning early here does
                            // not leave it open.
                            if (!renamed) {
                                Toast.makeText(context, "Can't rename This Folder", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // update name to folder
                            final String newFolderPath = newFolder.getAbsolutePath();
                            // The callback gets the old key and the absolute form of the new path,
                            // and runs only after the folder has moved on disk.
                            folderLogPressManageInterface.renameFolder(folderKey, newFolderPath);
                        }
                    }
                }
            });
            alert_renmae.show();
        } else {
            Toast.makeText(context, "Can't rename This Folder", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation, then for each video deletes the file; only when that succeeds does it
     * refresh the media scanner for that path (or, before KitKat, broadcast a media-mounted intent
     * for the whole storage root), remove the row by id and call deleteFolder. A file that fails
     * to delete is skipped with its row and callback left alone, and the loop moves on, so the
     * callback runs once per deleted video and not at all if none is deleted.
     */
    private void deletFolder_Child_video() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setTitle("Delete Folder");
        // The folder is named by its last path segment, the same way renameFolder derives it.
        alertDialog.setMessage("Do you wish to Delete  all video from "+folderKey.substring(folderKey.lastIndexOf('/') + 1)+" ?");

        alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                for (VideoModel videoModel : videoModelList) {
                    int deteteId = videoModel.getId();
                    // The path part of the stored Uri is used directly as the file location on
                    // disk.
                    String videoForDelete = videoModel.getVideoUri().getPath();
                    File videoFileToDelete = new File(videoForDelete);

                    if (videoFileToDelete.delete()) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(context, new String[]{videoForDelete}, null, null);
                        } else {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                        contentResolverFolder.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + deteteId, null);
                        folderLogPressManageInterface.deleteFolder(folderKey);

                    }
                }
            }
        });

        alertDialog.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alert2 = alertDialog.create();
        alert2.show();
    }

    /**
     * Receives folder changes after they have happened: renameFolder with the old key and the new
     * absolute path, deleteFolder with the folder key.
     */
    public interface FolderLogPressManageInterface {
        void renameFolder(String folderKey, String folderNewKey);
        void deleteFolder(String folderKey);
    }
}
