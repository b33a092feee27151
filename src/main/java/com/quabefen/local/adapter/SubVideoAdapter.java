/*
 * Shows a folder's videos as list or grid cards in a RecyclerView and lets the user pick cards by
 * long press to rename, delete or share them. selectedVideoList holds one flag per position, built
 * in the constructor from the first list, and setData, WorkAsLongPress and deleteVideoFile read
 * and change it by adapter position. selectedItemCount follows the number of set flags and decides
 * whether the toolbar or the two action bars show and whether rename and share are enabled. Rename
 * moves the file on disk, then updates MediaStore and the model; delete removes the file, its
 * MediaStore row, its local database entry and its entries in the lists. Thumbnails come from
 * BitmapCache or, when missing, from a ThumbnailCreateor task that draws over a placeholder
 * bitmap.
 */
package com.quabefen.local.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.LocalConstant;
import com.quabefen.local.LocalVideoPlayActivity;
import com.quabefen.local.VideoListActivity;
import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.local.utils.BitmapCache;
import com.quabefen.local.utils.Converters;
import com.quabefen.local.utils.ThumbnailCreateor;
import com.quabefen.model.SelectedVideo;
import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * The list currently shown; updateSearchList swaps it, and binding, selection lookups, rename
     * and delete all index into it by position.
     */
    List<VideoModel> videoList;
    /**
     * The folder's whole list. Search results are a copy cut from it, so a delete removes the
     * video from both.
     */
    List<VideoModel> folderVideoList;
    MyApplication myApplication;
    LocalDBHelper localDBHelper;
    ContentResolver contentResolver;
    LayoutInflater layoutInflater;
    String folderKey;

    /**
     * Blank 100x100 bitmap shown under an AsyncDrawable until a thumbnail task finishes; one
     * instance is shared by every card.
     */
    private Bitmap bmp;

    /**
     * While true, a card tap toggles its selection instead of opening the player.
     */
    boolean isSelectionModeOn = false;
    LinearLayout lay_action_video1;
    LinearLayout lay_action_video2;
    ImageView img_rename_va;
    ImageView img_delete_va;
    TextView tv_selected_va;
    ImageView img_share_va;

    /**
     * Count of selected cards as kept by WorkAsLongPress and deleteVideoFile; a count of 1 is what
     * enables rename and share.
     */
    int selectedItemCount;
    /**
     * Highest selected index found by the delete click; the single-delete dialog reads it when YES
     * is tapped.
     */
    int deletePosition;
    /**
     * Highest selected index found by the last rename or share click, starting at -1; the rename
     * dialog also passes it to updateRenameVideo.
     */
    int oneSelectionPositionl;
    /**
     * One SelectedVideo per position, carrying its index and a selected flag.
     */
    List<SelectedVideo> selectedVideoList;


    /**
     * Keeps the host screen's action views and wires the rename, delete and share buttons, so the
     * adapter alone drives the selection bar.
     */
    public SubVideoAdapter(final Context context, final List<VideoModel> videoList, ContentResolver contentResolver, LinearLayout lay_action_video1,
                           LinearLayout lay_action_video2, ImageView img_rename_va, ImageView img_delete_va, TextView tv_selected_va, ImageView img_share_va, String folderKey) {
        this.context = context;
        this.videoList = videoList;
        // Both fields start as the same list object, so a removal through either is seen through
        // the other until updateSearchList replaces videoList.
        this.folderVideoList = videoList;

        myApplication = MyApplication.getInstance();

        localDBHelper = LocalDBHelper.getInstance(context);

        this.contentResolver = contentResolver;
        layoutInflater = LayoutInflater.from(this.context);

        bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        this.folderKey = folderKey;

        this.lay_action_video1 = lay_action_video1;
        this.lay_action_video2 = lay_action_video2;
        this.img_rename_va = img_rename_va;
        this.img_delete_va = img_delete_va;
        this.tv_selected_va = tv_selected_va;
        this.img_share_va = img_share_va;

        isSelectionModeOn = false;
        selectedItemCount = 0;
        // -1 marks that no single selection has been found yet.
        oneSelectionPositionl = -1;

        selectedVideoList = new ArrayList<>();

        // Builds the flags in step with the starting list, so flag i belongs to the video at
        // position i.
        for (int i = 0; i < videoList.size(); i++) {
            SelectedVideo selectedVideo = new SelectedVideo();
            selectedVideo.setIndex(i);
            selectedVideoList.add(selectedVideo);
        }


        ////////   rename work
        img_rename_va.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keeps the last, so highest, selected index; WorkAsLongPress enables this button
                // only while exactly one card is selected, so that is the one found.
                for (int i = 0; i < selectedVideoList.size(); i++) {
                    if (selectedVideoList.get(i).isSelecetd()) {
                        oneSelectionPositionl = i;
                    }
                }

                // With the -1 start value and no selection, nothing is renamed.
                if (oneSelectionPositionl >= 0) {
                    VideoModel videoModel = videoList.get(oneSelectionPositionl);

                    String videoTitle = videoModel.getVideoTitle();
                    // The URI's path is used as a plain file path for the File calls in
                    // renameFile.
                    String selectedVideoRenamePath = videoModel.getVideoUri().getPath();

                    String selectedVideoTitleForRename;
                    String extensionValue;

                    // Splits at the last dot, so "clip.final.mp4" gives name "clip.final" and
                    // extension ".mp4"; the check is > 0, so a title like ".mp4" is kept whole
                    // with an empty extension.
                    final int lastDotPos = videoTitle.lastIndexOf('.');
                    if (lastDotPos > 0) {
                        selectedVideoTitleForRename = videoTitle.substring(0, lastDotPos);
                        extensionValue = videoTitle.substring(lastDotPos, videoTitle.length());
                    } else {
                        extensionValue = "";
                        selectedVideoTitleForRename = videoTitle;
                    }

                    int renameVideoId = videoModel.getId();
                    Uri uri = videoModel.getVideoUri();


                    //////////  call rename video method
                    renameFile(selectedVideoTitleForRename, selectedVideoRenamePath, extensionValue, renameVideoId,uri,videoModel);
                }
            }
        });


        ////////   Delete Work
        img_delete_va.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts the selected cards and keeps the highest selected index in
                // deletePosition.
                int deletecount = 0;

                deletePosition = -1;

                for (int i = 0; i < selectedVideoList.size(); i++) {
                    if (selectedVideoList.get(i).isSelecetd()) {
                        deletecount++;
                        deletePosition = i;
                    }
                }


                if (deletecount > 0) {
                    // One selection gets a confirm dialog that shows the file path; more than one
                    // gets a count dialog instead.
                    if (deletecount == 1) {

                        VideoModel videoModel = videoList.get(deletePosition);


                        if (videoModel != null) {

                            final int deleteVideoId = videoModel.getId();
                            final String deleteVideoPath = videoModel.getVideoUri().getPath();


                            final AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
                            alertBox.setTitle("Confirm Delete...");
                            alertBox.setMessage("Are you sure you want to Delete:\n\n" + deleteVideoPath);
                            alertBox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            //****delete video on click
                            alertBox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {

                                    // deletePosition is the field, read at the moment YES is
                                    // tapped, not when the dialog was built.
                                    deleteVideoFile(deleteVideoPath, deleteVideoId, deletePosition);
                                }
                            });
                            alertBox.create().show();


                        }
                    } else {

                        // The many-video case uses the framework AlertDialog rather than the
                        // AppCompat one used above.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setTitle("Delete Folders");
                        builder.setMessage("Delete " + deletecount + " Video?");
                        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                // walk backwards so removals do not shift the indices still to visit
                                for (int i = selectedVideoList.size() - 1; i >= 0; i--) {
                                    if (selectedVideoList.get(i).isSelecetd()) {
                                        VideoModel videoModel = videoList.get(i);
                                        if (videoModel != null) {
                                            // Each call drops the list entry and its flag at i, so
                                            // only higher indices shift, and those were already
                                            // visited.
                                            deleteVideoFile(videoModel.getVideoUri().getPath(), videoModel.getId(), i);
                                        }
                                    }
                                }
                            }
                        });
                        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        android.app.AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        });


        ////////   Share Work
        img_share_va.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same scan as rename: the highest selected index, used only when exactly one is
                // meant to be set.
                for (int i = 0; i < selectedVideoList.size(); i++) {
                    if (selectedVideoList.get(i).isSelecetd()) {
                        oneSelectionPositionl = i;
                    }
                }

                if (oneSelectionPositionl >= 0) {
                    VideoModel videoModel = videoList.get(oneSelectionPositionl);
                    shareVideo(videoModel);
                }
            }
        });

    }

    /**
     * Shows a dialog prefilled with the title minus its extension; on YES it renames the file,
     * then MediaStore, then the model, stopping at the first step that fails.
     */
    private void renameFile(final String selectedVideoTitleForRename, final String selectedVideoRenamePath, final String extensionValue, final int renameVideoId, final Uri uri, final VideoModel videoModel) {
        //////////  rename work

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);


        final View promptsView = (LayoutInflater.from(context)).inflate(R.layout.rename_video, null);
        final EditText input = promptsView.findViewById(R.id.rename_edit_text);
        input.setText(selectedVideoTitleForRename);

        // ********** Set Alert Dialog View *********
        alertDialogBuilder.setView(promptsView);


        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // An empty name, or one of only spaces, renames nothing. The dialog has
                        // closed, so the field's error alone would not be seen.
                        if (input.getText().toString().trim().equals("")) {
                            Toast.makeText(context, "Enter Name", Toast.LENGTH_SHORT).show();
                            input.setError("Enter Name");
                            input.requestFocus();
                        } else {
                            // Built from the URI path taken in the rename click, so it points at
                            // the file on disk.
                            File file = new File(selectedVideoRenamePath);

                            // Only the file name changes: the trimmed input plus the old extension,
                            // in the same folder. For example, "/sdcard/clip/clip.mp4" with input
                            // "trip" becomes "/sdcard/clip/trip.mp4".
                            File file2 = new File(file.getParentFile(), input.getText().toString().trim() + extensionValue);

                            // An existing file with the new name stops the rename with a toast;
                            // nothing is moved or overwritten.
                            if (file2.exists()) {
                                Toast.makeText(context, context.getResources().getString(R.string.same_title_exists), Toast.LENGTH_LONG).show();
                            } else {
                                String newFileName = input.getText().toString().trim() + extensionValue;

                                // A failed move on disk changes nothing else.
                                if (!file.renameTo(file2)) {
                                    Toast.makeText(context, "Can't rename This Video", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                String newPath = file2.getAbsolutePath();

                                // Capacity 2 matches the two columns set below, DATA and
                                // DISPLAY_NAME.
                                ContentValues values = new ContentValues(2);
                                values.put(MediaStore.Video.Media.DATA, newPath);

                                Log.e("newPath", newPath);

                                values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFileName);

                                // The row is matched by _ID equal to the video's id, so only that
                                // one MediaStore entry gets the new path and name.
                                contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.VideoColumns._ID + "=" + renameVideoId, null);


                                videoModel.setVideoTitle(newFileName);
                                // The new absolute path is stored as the URI, in the same form the
                                // other code reads back with getPath.
                                videoModel.setVideoUri(Uri.parse(newPath));


                                // oneSelectionPositionl is the index the rename click found, so
                                // the same row in videoList is redrawn.
                                updateRenameVideo(videoModel, oneSelectionPositionl);

                            }
                        }

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Replaces only the shown list; folderVideoList keeps the whole folder, and the full refresh
     * rebinds every card.
     */
    public void updateSearchList(List<VideoModel> videoModelList) {
        this.videoList = videoModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from one app-wide setting, so at any time all cards are list cards
        // or all are grid cards.
        if (myApplication.isGridLayout()) {
            return LocalConstant.GRIDVIEW;
        } else {
            return LocalConstant.LISTVIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LISTVIEW gets the list layout and holder; any other type gets the grid ones.
        if (viewType == LocalConstant.LISTVIEW) {
            View view = layoutInflater.inflate(R.layout.local_video_list_item_layout, parent, false);
            LocalViewHolder viewLayout = new LocalViewHolder(view);
            return viewLayout;
        } else {
            View view = layoutInflater.inflate(R.layout.local_video_grid_item_layout, parent, false);
            LocalVideoGridViewHolder viewLayout = new LocalVideoGridViewHolder(view);
            return viewLayout;
        }
    }

    /**
     * Copies the title onto the item at pos and redraws all cards; when videoModel is that same
     * item the copy changes nothing and the redraw shows its new title.
     */
    public void updateRenameVideo(VideoModel videoModel, int pos)
    {
        videoList.get(pos).setVideoTitle(videoModel.getVideoTitle());

        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both holder kinds bind through setData, so list and grid cards show the same fields and
        // behave alike.
        VideoModel videoModel = videoList.get(position);
        if (holder.getItemViewType() == LocalConstant.LISTVIEW) {
            LocalViewHolder localViewHolder = (LocalViewHolder) holder;
            setViewInList(localViewHolder, position, videoModel, localViewHolder.card_new_tag);
        } else {
            LocalVideoGridViewHolder localVideoGridViewHolder = (LocalVideoGridViewHolder) holder;
            setViewInGrid(localVideoGridViewHolder, position, videoModel, localVideoGridViewHolder.card_new_tag);
        }
    }

    private void setViewInGrid(LocalVideoGridViewHolder localVideoGridViewHolder, int position, VideoModel videoModel, CardView card_new_tag) {
        setData(videoModel, localVideoGridViewHolder.tv_video_title, localVideoGridViewHolder.tv_video_duration, localVideoGridViewHolder.tv_video_resolution, localVideoGridViewHolder.tv_video_size, localVideoGridViewHolder.img_local_video, localVideoGridViewHolder.card_local_video, position, card_new_tag);
    }

    private void setViewInList(LocalViewHolder localViewHolder, int position, VideoModel videoModel, CardView card_new_tag) {
        setData(videoModel, localViewHolder.tv_video_title, localViewHolder.tv_video_duration, localViewHolder.tv_video_resolution, localViewHolder.tv_video_size, localViewHolder.img_local_video, localViewHolder.card_local_video, position, card_new_tag);
    }

    /**
     * Fills one card from a video, colours it by played and selected state, loads its thumbnail
     * and sets tap and long-press handling; position is captured by both listeners.
     */
    public void setData(final VideoModel mvideo, TextView tvTitle, TextView tvDuration,
                        TextView tvResolution, TextView tvSize, ImageView thumnail,
                        final CardView card, final int position, final CardView card_new_tag) {

        // A database answer of "YES" means the video has been played, so the new tag is hidden;
        // any other answer shows it.
        if (localDBHelper.videoPrePlayOrNot(mvideo.getId()).equals("YES")) {
            (card_new_tag).setVisibility(View.GONE);
        } else {
            (card_new_tag).setVisibility(View.VISIBLE);
        }

        // The last played video, matched by path, gets a blue title; every other card is reset to
        // black because holders are reused.
        if (myApplication.getLastShowVideo().equals(mvideo.getVideoUri().getPath())) {
            tvTitle.setTextColor(context.getResources().getColor(com.potyvideo.library.R.color.blue));
        } else {
            tvTitle.setTextColor(context.getResources().getColor(com.potyvideo.library.R.color.black));
        }


        tvTitle.setText(mvideo.getVideoTitle());

        tvDuration.setText(mvideo.getVideoDuration());
        // The byte size is handed to Converters.BytesToMb as a string for display.
        tvSize.setText(Converters.BytesToMb(String.valueOf(mvideo.getSize())));

        tvResolution.setText(mvideo.getWidth() + " X " + mvideo.getHeight());

        // A recycled or shifted card takes this video's own selection colour.
        if (selectedVideoList.get(position).isSelecetd()) {
            card.setBackgroundColor(context.getResources().getColor(R.color.selectionColor));
        } else {
            card.setBackgroundColor(context.getResources().getColor(com.potyvideo.library.R.color.white));
        }


        // The cache is keyed by file path, so a hit shows at once with no background work.
        Bitmap bitmapT = BitmapCache.GetInstance().GetBitmapFromMemoryCache(mvideo.getVideoUri().getPath());
        if (bitmapT != null) {
            thumnail.setImageBitmap(bitmapT);
        } else {
            // A new task starts only when cancelPotentialWork returns true; the AsyncDrawable
            // links the placeholder to that task so the image view can be traced back to it.
            if (ThumbnailCreateor.cancelPotentialWork(mvideo.getId(), thumnail)) {
                final ThumbnailCreateor.BitmapWorkerTask task = new ThumbnailCreateor.BitmapWorkerTask(thumnail, context.getContentResolver(), mvideo.getVideoUri().getPath());
                final ThumbnailCreateor.AsyncDrawable asyncDrawable = new ThumbnailCreateor.AsyncDrawable(context.getResources(), bmp, task);
                thumnail.setImageDrawable(asyncDrawable);
                // The task gets the video id and file path as its two parameters.
                task.execute(String.valueOf(mvideo.getId()), mvideo.getVideoUri().getPath());
            }
        }


        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Outside selection mode a tap plays the video; inside it the tap acts like a long
                // press.
                if (!isSelectionModeOn) {
                    //open video;
                    myApplication.setLastVideo(mvideo.getVideoUri().getPath());
                    myApplication.setLastShowFolder(folderKey);
                    // Marks the video as played, so its new tag is hidden the next time the card
                    // binds.
                    localDBHelper.updatePlayStatus(mvideo.getId(),"YES");

                    Intent intent = new Intent(context, LocalVideoPlayActivity.class);
                    intent.putExtra("video", mvideo);
                    Bundle bundle = new Bundle();
                    // The player gets the whole shown list and the tapped position, so it plays
                    // within the current list or search result.
                    bundle.putParcelableArrayList("videolISTtOpASS",(ArrayList) videoList);
                    intent.putExtras(bundle);
                    intent.putExtra("possion",position);
                    context.startActivity(intent);
                } else {
                    WorkAsLongPress(card, position);
                }

            }
        });

        // Returning true consumes the long press, so the plain click handler does not also run.
        card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WorkAsLongPress(card, position);
                return true;
            }
        });
    }

    /**
     * Toggles the flag at position and keeps selectedItemCount, selection mode, the toolbar and
     * the action bars in step with it.
     */
    private void WorkAsLongPress(CardView card, int position) {
        // The first selection turns selection mode on and hides the host screen's toolbar.
        if (selectedItemCount == 0) {
            isSelectionModeOn = true;
            VideoListActivity.setToolbarVisibility(View.GONE);
        }


        if (selectedVideoList.get(position).isSelecetd()) {

            selectedItemCount--;
            selectedVideoList.get(position).setSelecetd(false);

            // Clearing the last selection leaves selection mode and brings back the toolbar in
            // place of the action bars.
            if (selectedItemCount == 0) {
                isSelectionModeOn = false;
                VideoListActivity.setToolbarVisibility(View.VISIBLE);
                lay_action_video1.setVisibility(View.GONE);
                lay_action_video2.setVisibility(View.GONE);

            } else {
                lay_action_video1.setVisibility(View.VISIBLE);
                lay_action_video2.setVisibility(View.VISIBLE);
            }


            card.setBackgroundColor(context.getResources().getColor(com.potyvideo.library.R.color.white));

        } else {
            selectedItemCount++;

            if (selectedItemCount > 0) {
                lay_action_video1.setVisibility(View.VISIBLE);
                lay_action_video2.setVisibility(View.VISIBLE);

            } else {
                VideoListActivity.setToolbarVisibility(View.GONE);
                lay_action_video1.setVisibility(View.GONE);
                lay_action_video2.setVisibility(View.GONE);
            }

            // The flag is set before the colour change, so a later rebind of this position keeps
            // the selection colour.
            selectedVideoList.get(position).setSelecetd(true);
            card.setBackgroundColor(context.getResources().getColor(R.color.selectionColor));

        }

        // Rename and share act on one video, so they are enabled only while exactly one card is
        // selected.
        if (selectedItemCount == 1) {
            img_rename_va.setEnabled(true);
            img_share_va.setEnabled(true);
        } else {
            img_rename_va.setEnabled(false);
            img_share_va.setEnabled(false);
        }

        // For example, three selected cards show "3 video selected".
        tv_selected_va.setText(selectedItemCount + " video selected");

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videoList != null ? videoList.size() : 0;
    }

    /**
     * Leaves selection mode without clearing the flags or the count.
     */
    private void hideSelectionMode() {
        isSelectionModeOn = false;
        VideoListActivity.setToolbarVisibility(View.VISIBLE);
        lay_action_video1.setVisibility(View.GONE);
        lay_action_video2.setVisibility(View.GONE);

    }

    /**
     * Every step after the file delete runs only if File.delete succeeds; a failed delete leaves
     * disk, MediaStore, lists and flags as they were.
     */
    private void deleteVideoFile(String deleteVideoPath, int deleteVideoId, int deletePosition) {
        File videoFile = new File(deleteVideoPath);
        if (videoFile.delete()) {

            // From API level 19 the one path is rescanned; older versions get a media-mounted
            // broadcast for the whole external storage.
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(this.context, new String[]{deleteVideoPath}, null, null);
            } else {
                this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            // Removes the MediaStore row whose _ID equals the video's id.
            contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns._ID + "=" + deleteVideoId, null);

            // videoList.remove(int) returns the removed model, which is then removed by equality
            // from the folder list as well.
            folderVideoList.remove(videoList.remove(deletePosition));
            // keep the selection flags aligned with the remaining videos
            if (deletePosition < selectedVideoList.size()) {
                selectedVideoList.remove(deletePosition);
            }
            // Drops the video's entry, played status included, from the local database.
            localDBHelper.deletVideo(deleteVideoId);
            notifyDataSetChanged();

            if (videoList.size() <= 0 || videoList == null) {
                lay_action_video1.setVisibility(View.GONE);
                lay_action_video2.setVisibility(View.GONE);
            }

            // The count goes down by one for each deleted video but never below zero.
            if (selectedItemCount <= 1) {
                selectedItemCount = 0;
            } else {
                selectedItemCount = selectedItemCount - 1;
            }


            // Deleting the last selected video also ends selection mode and restores the toolbar.
            if (selectedItemCount == 0) {
                hideSelectionMode();
            }
        }
    }

    /**
     * Scans the file first; the scan callback supplies the content URI, which is shared through a
     * chooser as a video stream.
     */
    private void shareVideo(VideoModel videoModel) {
        MediaScannerConnection.scanFile(context, new String[]{videoModel.getVideoUri().getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // A text built from the app's package name rides along under the "VSMP" extra key.
                shareIntent.putExtra("VSMP", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(shareIntent, context
                        .getString(R.string.share_text)));

            }
        });
    }
}
