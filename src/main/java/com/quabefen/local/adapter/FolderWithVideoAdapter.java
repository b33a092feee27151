/*
 * Shows folders of videos, each keyed by its path in a map, with banner rows mixed in at fixed ad
 * positions, and lets the user select folders to rename or delete. Adapter positions become folder
 * indexes by skipping ad rows, and a folder is found by walking the map's keySet. The parallel
 * selection list follows that same order, so it is rebuilt after the map changes. A tap opens a
 * folder, or toggles it once selection mode is on. The host's rename and delete buttons change
 * disk files and MediaStore rows, then the map.
 */
package com.quabefen.local.adapter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.LocalConstant;
import com.quabefen.local.VideoListActivity;
import com.quabefen.local.dialog.FolderLongPressDialog;
import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.local.utils.InterstitialAdsLocal;
import com.quabefen.local.utils.SmartBanerAdsLocal;
import com.quabefen.model.SelectedFolder;
import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.MainActivity;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderWithVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Maps each folder path to its videos. The adapter removes and re-keys entries in place on
     * delete and rename, so the map object the caller passed in changes too.
     */
    HashMap<String, List<VideoModel>> folderListHashMap;
    LayoutInflater layoutInflater;
    MyApplication myApplication;
    ImageView rename;
    LocalDBHelper localDBHelper;
    ContentResolver contentResolver;
    /**
     * When true, a tap on a folder toggles its selection instead of opening it. The first
     * selection sets it, and it is cleared when the count drops back to zero or selection mode is
     * left.
     */
    boolean isSelectionModeOn = false;
    LinearLayout lay_action_folder1;
    LinearLayout lay_action_folder2;
    /**
     * Holds one entry per folder, where index i matches the i-th key of the map's keySet. setData
     * and longPressWork index it by folder index, never by raw adapter position.
     */
    List<SelectedFolder> itemSelectionStatus;
    /**
     * Holds -1 until the rename button finds a selected entry.
     */
    int renamePosition;
    ImageView delete;
    /**
     * longPressWork keeps this equal to the number of true statuses in itemSelectionStatus, and
     * hideFolderSelectionMode sets it back to 0.
     */
    int selectedItemCount;
    TextView tv_selected_video;
    /**
     * Set once the first or second ad slot has loaded its banner, so later binds of that position
     * do not load another one.
     */
    boolean oneAd = false;
    boolean secondad = false;
    public FolderWithVideoAdapter(Context context, HashMap<String, List<VideoModel>> folderListHashMap, ContentResolver contentResolver, LinearLayout lay_action_folder1, LinearLayout lay_action_folder2,
                                  ImageView rename,  ImageView delete, TextView tv_selected_video) {
        this.context=context;
        this.folderListHashMap = folderListHashMap;
        layoutInflater = LayoutInflater.from(context);
        myApplication = MyApplication.getInstance();
        this.rename = rename;
        localDBHelper = LocalDBHelper.getInstance(context);
        this.contentResolver = contentResolver;
        this.lay_action_folder1 = lay_action_folder1;
        this.lay_action_folder2 = lay_action_folder2;
        this.delete = delete;
        this.tv_selected_video = tv_selected_video;
        selectedItemCount = 0;
        renamePosition = -1;

        itemSelectionStatus = new ArrayList<>();
        // The selection list must be filled before any bind, because setData reads it by folder
        // index.
        resetSelection();
        // The loop keeps the last selected index it finds. The button is enabled only while
        // exactly one folder is selected, so that is normally the only one.
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < itemSelectionStatus.size(); i++) {
                    if (itemSelectionStatus.get(i).isStatus()) {
                        renamePosition = i;
                    }
                }
                if ( renamePosition >= 0) {
                    String folderKey = itemSelectionStatus.get(renamePosition).getFolderKey();
                    renameFolder(folderKey);
                }
            }
        });
        // Counts the selected folders and remembers the last one. One folder gets a confirmation
        // that names it, several get a counted one, and nothing selected does nothing.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sknumber = 0;
                int pos = -1;
                for (int i = 0; i < itemSelectionStatus.size(); i++) {
                    if (itemSelectionStatus.get(i).isStatus()) {
                        sknumber = sknumber + 1;
                        pos = i;
                    }
                }

                if (sknumber > 0) {
                    if (sknumber == 1) {
                        String folderKey = itemSelectionStatus.get(pos).getFolderKey();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Delete Folder");
                        // Only the last path segment is shown, so for key "/x/Trip" the message
                        // names "Trip".
                        builder.setMessage("Do you wish to Delete  all video from " + folderKey.substring(folderKey.lastIndexOf('/') + 1) + " ?");
                        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Deletion runs only after confirmation. Leaving selection mode
                                // afterwards rebuilds the selection list from the smaller map.
                                deleteFolderContain(folderListHashMap.get(folderKey), folderKey);
                                hideFolderSelectionMode();
                            }
                        });
                        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Delete Folders");
                        builder.setMessage("Delete " + sknumber + " folders?");
                        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // deleteFolderContain removes keys from the map during this loop.
                                // That is allowed because the list being iterated is not changed
                                // until hideFolderSelectionMode rebuilds it afterwards.
                                for (SelectedFolder selectedFolder : itemSelectionStatus) {
                                    if (selectedFolder.isStatus()) {
                                        List<VideoModel> videoListToDelete = folderListHashMap.get(selectedFolder.getFolderKey());
                                        if (videoListToDelete != null) {
                                            deleteFolderContain(videoListToDelete, selectedFolder.getFolderKey());
                                        }
                                    }
                                }
                                hideFolderSelectionMode();
                            }
                        });
                        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                }

            }
        });
    }

    /**
     * One unselected entry per folder, in the map's keySet order, so that it follows the map
     * after a folder is deleted or renamed.
     */
    private void resetSelection() {
        itemSelectionStatus.clear();
        for (String key : folderListHashMap.keySet()) {
            SelectedFolder selectedFolder = new SelectedFolder();
            selectedFolder.setFolderKey(key);
            itemSelectionStatus.add(selectedFolder);
        }
    }

    /**
     * Leaves selection mode: the selection, counter and flag are reset, the host layout is told
     * with 0 (8 is sent on entry), and the action bars are hidden.
     */
    private void hideFolderSelectionMode() {
        resetSelection();
        // Every row is redrawn with the cleared selection, because longPressWork colours single
        // rows directly and those colours would otherwise remain.
        notifyDataSetChanged();
        selectedItemCount = 0;
        isSelectionModeOn = false;
        MainActivity.changetoSelectedlayout(0);
        lay_action_folder1.setVisibility(View.GONE);
        lay_action_folder2.setVisibility(View.GONE);
    }

    /**
     * Deletes each video file of a folder. For each file actually removed, it asks for a media
     * rescan and deletes its MediaStore row by _ID. The folder leaves the map only after at least
     * one file is deleted, so a folder where every delete fails stays listed. Once the map is
     * empty, both action bars are hidden.
     */
    private void deleteFolderContain(List<VideoModel> videoListToDelete, String folderKey) {
        for (VideoModel videoModel : videoListToDelete) {
            int id = videoModel.getId();
            // This assumes the video's Uri path is its file path on disk; renameFolder keeps it
            // that way when it moves a folder.
            String realPath = videoModel.getVideoUri().getPath();
            File file = new File(realPath);
            boolean delete = file.delete();
            if (delete) {
                // API 19 and up rescan just the deleted path. Older levels broadcast a
                // media-mounted intent for the whole external storage root instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    MediaScannerConnection.scanFile(context, new String[]{realPath}, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
                } else {
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null);
                // HashMap.remove on a key that is already gone does nothing, so later videos of
                // the same folder repeat it harmlessly. The loop still runs over the list
                // reference it was given.
                folderListHashMap.remove(folderKey);
                notifyDataSetChanged();
                if (folderListHashMap == null || folderListHashMap.size() <= 0) {
                    lay_action_folder1.setVisibility(View.GONE);
                    lay_action_folder2.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ad slots are fixed adapter positions. Every other row takes the grid or list type
        // from the app-wide setting, which is read on each call.
        if (position == LocalConstant.FIRST_AD_POSITION || position == LocalConstant.SECOND_AD_POSITION){
            return LocalConstant.ADSVIEW;
        }else {
            if (myApplication.isGridLayout()){
                return LocalConstant.GRIDVIEW;
            }else {
                return LocalConstant.LISTVIEW;
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than ADSVIEW and LISTVIEW gets the grid holder. The casts in
        // onBindViewHolder depend on this pairing.
        if (viewType == LocalConstant.ADSVIEW){
            View view = layoutInflater.inflate(R.layout.local_ads_view, parent, false);
            return new AdaViewHolder(view);
        }else {
            if (viewType == LocalConstant.LISTVIEW) {
                View view = layoutInflater.inflate(R.layout.folder_item_layout, parent, false);
                return new FolderViewHolder(view);
            } else {
                View view = layoutInflater.inflate(R.layout.folder_item_grid_layout, parent, false);
                return new FolderGridViewHolder(view);

            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vholder, int position) {

        if (vholder.getItemViewType() == LocalConstant.ADSVIEW){
            // Each ad slot loads a banner only on its first bind. Later binds of that position
            // leave the holder's layout as it is.
            if ((position == LocalConstant.FIRST_AD_POSITION && !oneAd) || (position == LocalConstant.SECOND_AD_POSITION && !secondad)){
                if (position == LocalConstant.FIRST_AD_POSITION){
                    oneAd = true;
                }
                if (position == LocalConstant.SECOND_AD_POSITION){
                    secondad = true;
                }
                AdaViewHolder adaViewHolder = (AdaViewHolder) vholder;
                // The container is emptied first so the new banner is not added beside earlier
                // child views.
                adaViewHolder.lay_ads_folder.removeAllViews();
                SmartBanerAdsLocal.ShowSmartBannerAds(context,adaViewHolder.lay_ads_folder);
            }

        }else {

            if (vholder.getItemViewType() == LocalConstant.LISTVIEW) {
                FolderViewHolder folderViewHolder = (FolderViewHolder) vholder;

                // Turns the adapter position into a folder index by dropping the ad rows before
                // it: one between the two ad slots, two after the second. For example, position
                // SECOND_AD_POSITION + 1 becomes folder index SECOND_AD_POSITION - 1.
                if (position >= LocalConstant.FIRST_AD_POSITION) {
                    if (position >= LocalConstant.FIRST_AD_POSITION && position < LocalConstant.SECOND_AD_POSITION) {
                        position = position - 1;
                    } else if (position >= LocalConstant.SECOND_AD_POSITION) {
                        position = position - 2;
                    }
                }
                setVideInListView(folderViewHolder, position);
            } else {
                FolderGridViewHolder folderGridViewHolder = (FolderGridViewHolder) vholder;
                // Uses the same mapping as the list branch, so both layouts show the same folder
                // in the same row.
                if (position >= LocalConstant.FIRST_AD_POSITION) {
                    if (position >= LocalConstant.FIRST_AD_POSITION && position < LocalConstant.SECOND_AD_POSITION) {
                        position = position - 1;
                    } else if (position >= LocalConstant.SECOND_AD_POSITION) {
                        position = position - 2;
                    }
                }
                setVideoInGrid(folderGridViewHolder, position);
            }
        }



    }

    private void setVideoInGrid(FolderGridViewHolder folderGridViewHolder, int position) {
        setData(folderGridViewHolder.tv_foldername, folderGridViewHolder.tv_sub_video, folderGridViewHolder.layout_folder, position, true,folderGridViewHolder.card_new_tag, folderGridViewHolder.tv_newVideo);

    }

    private void gotoVideList(String finalFoldekey) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("folder_key", finalFoldekey);
        context.startActivity(intent);
    }

    private void setVideInListView(FolderViewHolder folderViewHolder, int position) {
        setData(folderViewHolder.tv_foldername, folderViewHolder.tv_sub_video, folderViewHolder.layout_folder, position, false, folderViewHolder.card_new_tag,folderViewHolder.tv_newVideo);
    }

    /**
     * Binds one folder for either layout, given a folder index, not an adapter position. It walks
     * the keySet to the position-th key, reads the video count and name, and counts videos that
     * LocalDBHelper.videoPrePlayOrNot reports as "NO" for the badge. The selection colour comes
     * from itemSelectionStatus at the same index. The click and long-click listeners capture that
     * index and the folder key until the next bind.
     */
    public void setData(TextView tv_foldername, TextView tv_sub_video, ConstraintLayout layout_folder, final int position, final boolean isGrid, CardView newTag, TextView tv_newVideo) {
        int pos = 0;
        String folderkey="";
        String tvfoldername = "";
        int videoLength = 0;
        // The loop does not stop at the match, so pos keeps counting through every remaining key.
        for (String key : folderListHashMap.keySet()) {
            if (pos == position) {
                videoLength = folderListHashMap.get(key).size();
                tvfoldername = key.substring(key.lastIndexOf('/') + 1);
                int newUnwatchedVideo = 0;
                for (VideoModel videoModel : folderListHashMap.get(key)) {
                    // Each video makes its own database lookup, so a folder of n videos costs n
                    // lookups on every bind.
                    if (localDBHelper.videoPrePlayOrNot(videoModel.getId()).equals("NO")) {
                        newUnwatchedVideo++;
                    }
                }
                // A count of 0 hides the badge, so a recycled row does not keep another folder's
                // number.
                if (newUnwatchedVideo > 0) {
                    newTag.setVisibility(View.VISIBLE);
                    tv_newVideo.setText(String.valueOf(newUnwatchedVideo));
                } else {
                    newTag.setVisibility(View.GONE);
                }
                // The folder stored as last shown in the app object is drawn in blue. Every other
                // folder is set back to black, because the row may be recycled.
                if (key.equals(myApplication.getLastShowFolder())){
                    tv_foldername.setTextColor(context.getResources().getColor(com.potyvideo.library.R.color.blue));
                }else {
                    tv_foldername.setTextColor(context.getResources().getColor(com.potyvideo.library.R.color.black));
                }
                folderkey = key;

            }
            pos++;
        }

        tv_foldername.setText(tvfoldername);
        // Both 0 and 1 take the singular, giving "0 video", "1 video" and "3 videos".
        if (videoLength <= 1) {
            tv_sub_video.setText(String.valueOf(videoLength) + " video");
        } else {
            tv_sub_video.setText(String.valueOf(videoLength) + " videos");
        }

        if (isGrid) {
            // Grid cells put the count after the name, for example "Trip (3)", and blank the
            // subtitle that was just set above.
            tv_foldername.setText(tvfoldername + " (" + videoLength  +")");
            tv_sub_video.setText("");

            if (itemSelectionStatus.get(position).isStatus()) {
                layout_folder.setBackgroundColor(context.getResources().getColor(R.color.selectionColor));
            } else {
                layout_folder.setBackgroundColor(context.getResources().getColor(com.potyvideo.library.R.color.white));
            }
        }
        if (!isGrid) {
            if (itemSelectionStatus.get(position).isStatus()) {
                layout_folder.setBackgroundColor(context.getResources().getColor(R.color.selectionColor));
            } else {
                layout_folder.setBackgroundColor(context.getResources().getColor(com.potyvideo.library.R.color.white));
            }
        }




        // The key is copied into a final local so the anonymous listener can capture it.
        String finalFolderkey = folderkey;
        layout_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside selection mode, a tap shows an interstitial and then opens the folder.
                // Inside it, the tap toggles the folder exactly like a long press.
                if (!isSelectionModeOn) {
                    InterstitialAdsLocal.showInterstitialAds(context);
                    gotoVideList(finalFolderkey);
                } else {
                    longPressWork(position, isGrid, layout_folder, finalFolderkey);
                }

            }
        });
        final String finalFoldekey = folderkey;
        FolderLongPressDialog.FolderLogPressManageInterface folderLogPressManageInterface = new FolderLongPressDialog.FolderLogPressManageInterface() {
            @Override
            public void deleteFolder(String key) {
                folderListHashMap.remove(key);
                notifyDataSetChanged();
            }

            @Override
            public void renameFolder(String oldkey, String newKey) {
                List<VideoModel> videoList = folderListHashMap.remove(oldkey);
                folderListHashMap.put(newKey, videoList);
                notifyDataSetChanged();
            }
        };

        layout_folder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also run
                // for the same touch.
                longPressWork(position, isGrid, layout_folder, finalFoldekey);
                return true;
            }
        });
    }

    /**
     * Toggles one folder's selection and keeps the counter, mode flag, host layout and action bars
     * in step. The first selection enters the mode and sends 8 to MainActivity. Removing the last
     * selection leaves the mode and sends 0. For example, selecting two folders and then
     * deselecting one leaves a count of 1, the bars visible and rename enabled.
     */
    private void longPressWork(int position, boolean isGrid, ConstraintLayout layout_folder, String finalFoldekey) {
        if (selectedItemCount == 0) {
            isSelectionModeOn = true;
            MainActivity.changetoSelectedlayout(8);

        }
        if (itemSelectionStatus.get(position).isStatus()) {
            selectedItemCount = selectedItemCount - 1;
            itemSelectionStatus.get(position).setStatus(false);
            if (selectedItemCount == 0) {
                isSelectionModeOn = false;
                MainActivity.changetoSelectedlayout(0);
                lay_action_folder1.setVisibility(View.GONE);
                lay_action_folder2.setVisibility(View.GONE);
            }
            else {
                lay_action_folder1.setVisibility(View.VISIBLE);
                lay_action_folder2.setVisibility(View.VISIBLE);
            }
            // The row's colour is set directly instead of through a notify call, so only this view
            // is redrawn.
            layout_folder.setBackgroundColor(context.getResources().getColor(com.potyvideo.library.R.color.white));
        }
        else {
            selectedItemCount = selectedItemCount + 1;
            if (selectedItemCount > 0) {
                lay_action_folder1.setVisibility(View.VISIBLE);
                lay_action_folder2.setVisibility(View.VISIBLE);
            }
            else {
                MainActivity.changetoSelectedlayout(0);
                lay_action_folder1.setVisibility(View.GONE);
                lay_action_folder2.setVisibility(View.GONE);
            }
            itemSelectionStatus.get(position).setStatus(true);
            layout_folder.setBackgroundColor(context.getResources().getColor(R.color.selectionColor));
        }

        // Rename needs exactly one target, so it is disabled at zero and at two or more
        // selections.
        if (selectedItemCount == 1) {
            rename.setEnabled(true);
        }
        else {
            rename.setEnabled(false);
        }
        tv_selected_video.setText(selectedItemCount +" Folder selected");
    }

    /**
     * Renames a folder on disk, rewrites the DATA path of its MediaStore rows and re-keys the map.
     * The storage root, and any folder whose last segment is "0", are refused before the dialog
     * opens.
     */
    private void renameFolder(String folderKey) {
        String oldName = folderKey.substring(folderKey.lastIndexOf('/') + 1);
        if (oldName.equals("0") || folderKey .equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            Toast.makeText(context, "Can't rename This Folder", Toast.LENGTH_SHORT).show();
        } else {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View promptView = layoutInflater.inflate(R.layout.rename_video, null);
            final EditText input = promptView.findViewById(R.id.rename_edit_text);
            input.setText(oldName);
            alertDialog.setView(promptView);

            alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                }
            });

            alertDialog.setPositiveButton("ReName", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Surrounding whitespace is dropped, so a name made only of spaces counts as
                    // empty.
                    String newName = input.getText().toString().trim();
                    if (newName.equals("")) {
                        // The dialog has closed, so the field's error alone would not be seen.
                        Toast.makeText(context, "Enter Name", Toast.LENGTH_SHORT).show();
                        input.setError("Enter Name");
                        input.requestFocus();
                    } else {
                        File oldFile = new File(folderKey);
                        // only the last path segment is renamed
                        File newfile = new File(folderKey.substring(0, folderKey.lastIndexOf('/') + 1) + newName);

                        // File.exists is true for files and folders alike, so any existing target
                        // path stops the rename before the move.
                        if (newfile.exists()) {
                            Toast.makeText(context, "Same Name Folder is exist!", Toast.LENGTH_SHORT).show();
                        } else {
                            Uri _uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                            // LIKE with % on both sides matches any row whose path contains the
                            // old folder path anywhere, not only rows under it. The check below,
                            // on the folder path and its slash, filters those out.
                            String wildcard = "%" + folderKey + "%";
                            String selection = MediaStore.Video.Media.DATA + " LIKE ?";
                            // The query runs before the move, while the rows still hold the old
                            // paths that the LIKE pattern has to match.
                            Cursor cursor = contentResolver.query(_uri, null, selection, new String[]{wildcard}, null);

                            boolean renamed = oldFile.renameTo(newfile);
                            // A failed move on disk changes nothing else.
                            if (renamed && cursor != null && cursor.moveToFirst()) {
                                do {
                                    String fullOldName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                    int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                                    // Only the old prefix is swapped. With folderKey "/x/Trip" and
                                    // new name "Holiday", "/x/Trip/a.mp4" becomes
                                    // "/x/Holiday/a.mp4". Rows outside "/x/Trip/", such as
                                    // "/x/Trip2/b.mp4", keep their path.
                                    String newFullName = fullOldName.startsWith(folderKey + "/")
                                            ? newfile.getPath() + fullOldName.substring(folderKey.length())
                                            : fullOldName;
                                    Log.d("rename", fullOldName + " -> " + newFullName);
                                    ContentValues val = new ContentValues(1);
                                    val.put(MediaStore.Video.Media.DATA, newFullName);
                                    // Each matching row is updated separately by its _ID, one
                                    // update per video.
                                    contentResolver.update(_uri, val, MediaStore.Video.Media._ID + "=" + videoId, null);
                                } while (cursor.moveToNext());
                            }
                            // The cursor is closed whether or not the move on disk worked.
                            if (cursor != null) {
                                cursor.close();
                            }
                            if (!renamed) {
                                Toast.makeText(context, "Can't rename This Folder", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The map is rekeyed under the new absolute path, and its videos take
                            // their new paths, so that a delete right after finds their files.
                            String key = newfile.getAbsolutePath();
                            List<VideoModel> videoList = folderListHashMap.remove(folderKey);
                            for (VideoModel videoModel : videoList) {
                                // Each video keeps everything after the old prefix. Key
                                // "/x/Holiday" with old path "/x/Trip/a.mp4" drops the first
                                // folderKey.length() characters, giving "/x/Holiday/a.mp4".
                                videoModel.setVideoUri(Uri.parse(key + videoModel.getVideoUri().getPath().substring(folderKey.length())));
                            }
                            folderListHashMap.put(key, videoList);
                            // Leaving selection mode rebuilds the selection list, so it picks up
                            // the renamed key's new place in keySet order.
                            hideFolderSelectionMode();
                        }
                    }
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public int getItemCount() {

        // The row count is the folders plus the ad rows. One folder gives 1 row, 2 to 4 folders
        // add one row and 5 or more add two, so 3 folders make 4 rows and 7 make 9.
        if (folderListHashMap != null) {
            int size = folderListHashMap.size();

            // extra slots for the ads at positions 2 and 5
            if (folderListHashMap.size()  > 1 && folderListHashMap.size() < 5 ) {
                size = folderListHashMap.size() + 1;
            }else if (folderListHashMap.size()  >= 5){
                size = folderListHashMap.size() + 2;
            }

            return size;
        }
        // A null map shows an empty list.
        return 0;
    }
}
