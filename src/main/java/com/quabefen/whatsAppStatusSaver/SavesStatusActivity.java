/*
 * Lists saved images and videos from two fixed folders in two three-column grids and lets the user
 * pick items and delete them. Each load builds a StatusModel list with thumbnails and attaches a
 * new adapter, or detaches the grid when the folder holds no files. The delete menu item enters
 * selection mode: the toolbar is hidden, both action bars are shown, and each adapter gets the
 * total item count. Picked items are gathered in the static commenList. Confirming a delete,
 * pressing back or tapping the close icon calls refreshRCV, which leaves selection mode and
 * reloads both folders from disk.
 */
package com.quabefen.whatsAppStatusSaver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;
import com.quabefen.whatsAppStatusSaver.adapter.ImageAdapter;
import com.quabefen.whatsAppStatusSaver.adapter.SavedVideoStatusAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavesStatusActivity extends AppCompatActivity {

    RecyclerView rcv_saved_status_video, rcv_saved_status_images;
    public LinearLayout lay_saved_ws_action,lay_saved_ws_action2;
    List<StatusModel> videostatusList, imagesStatusList;


    TextView tv_ws_img_title, tv_ws_video_title;
    /**
     * Public and static so code outside this activity can reach it; its visibility doubles as the
     * selection-mode flag that onBackPressed checks.
     */
    public static Toolbar toolbar_w_status_saved;


    SavedVideoStatusAdapter savedVideoStatusAdapter;
    ImageAdapter imageAdapter;

    /**
     * Reset to zero each time selection mode starts.
     */
    public  static int imagesSelected = 0, videoSelected = 0;

    /**
     * Item counts from the last load; their sum is the total in the "selected/total" label.
     */
    int imageSize =0, videoSize = 0;

    /**
     * Items picked for deletion; cleared when selection mode starts and read by the delete
     * dialogs.
     */
    public static List<StatusModel> commenList;
    public TextView tv_ws_selected, tv_delete_ws;
    ImageView img_close_ws;
    CheckBox ch_select_all_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saves_status);
        toolbar_w_status_saved = findViewById(R.id.toolbar_w_status_saved);

        setSupportActionBar(toolbar_w_status_saved);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        rcv_saved_status_video = findViewById(R.id.rcv_saved_status_video);
        rcv_saved_status_images = findViewById(R.id.rcv_saved_status_images);

        lay_saved_ws_action = findViewById(R.id.lay_saved_ws_action);
        lay_saved_ws_action2 = findViewById(R.id.lay_saved_ws_action2);

        tv_ws_img_title = findViewById(R.id.tv_ws_img_title);
        tv_ws_video_title = findViewById(R.id.tv_ws_video_title);

        img_close_ws = findViewById(R.id.img_close_ws);
        tv_ws_selected = findViewById(R.id.tv_ws_selected);
        ch_select_all_delete = findViewById(R.id.ch_select_all_delete);
        tv_delete_ws = findViewById(R.id.tv_delete_ws);



        rcv_saved_status_video.setLayoutManager(new GridLayoutManager(this, 3));
        rcv_saved_status_images.setLayoutManager(new GridLayoutManager(this,3));

        videostatusList = new ArrayList<>();
        imagesStatusList = new ArrayList<>();

        // Created anew on each onCreate, replacing any list left by an earlier instance of the
        // activity.
        commenList = new ArrayList<>();

        // Both loads run on the main thread and decode a thumbnail for every file before the grids
        // are filled.
        getSavedImages();
        getSavedVide();

        img_close_ws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRCV();

            }
        });

        tv_delete_ws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSavesStatus();
            }
        });

    }

    private void deleteSavesStatus() {
        if (commenList !=null) {
            deleteSelectedStatus();
        }
    }

    private void deleteSelectedStatus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        // The count in the message is the list size at the moment the dialog is built.
        builder.setMessage("Do you want Delete "+ commenList.size() +" Status?");
        builder.setCancelable(true);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();

                // Deleting files leaves commenList unchanged, so the loop walks every entry; with
                // 3 entries it deletes j = 0, 1, 2 and refreshes at j = 2, while an empty list
                // deletes nothing and leaves selection mode on.
                for (int j = 0; j < commenList.size(); j++ ){
                    StatusModel statusModel = commenList.get(j);
                    statusModel.getFile().delete();
                    if (j == commenList.size()-1){
                        refreshRCV();
                    }
                }

            }
        });

        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Deletes one file after confirmation and removes the entry at index from commenList;
     * isnotified decides whether both grids are then reloaded.
     */
    private void deleteVideoFile(final File deleteFile, boolean isnotified, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Do you want Delete Status?");
        builder.setCancelable(true);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();

                deleteFile.delete();
                // Removal is by position, so index must still point at the matching entry when the
                // user confirms.
                commenList.remove(index);
                if (isnotified){
                    refreshRCV();
                }


            }
        });

        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {

        // In selection mode the toolbar is hidden; leave selection mode instead of closing
        if (toolbar_w_status_saved.getVisibility() == View.INVISIBLE){
            refreshRCV();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Leaves selection mode, showing the toolbar again, and reloads both lists.
     */
    public void refreshRCV() {
        // A visible toolbar ends selection mode as onBackPressed sees it; the static selection
        // flags on both adapter classes are cleared as well.
        toolbar_w_status_saved.setVisibility(View.VISIBLE);
        lay_saved_ws_action.setVisibility(View.GONE);
        lay_saved_ws_action2.setVisibility(View.GONE);
        ImageAdapter.isSelectionModeOnImage = false;
        SavedVideoStatusAdapter.isSelectionModeOnVideo = false;

        // Rebuilds both lists and adapters from disk, so deleted files drop out of the grids.
        getSavedImages();
        getSavedVide();

    }

    /**
     * get the saved images from SD card.
     */
    private void getSavedImages() {
        // Cleared and reset first so a reload does not add to the previous contents.
        imagesStatusList.clear();
        imageSize = 0;
        if (WhatAppStatusConstant.imgDir.exists()) {
            // get all the files from a directory
            File[] fileList = WhatAppStatusConstant.imgDir.listFiles();
            for (File file : fileList) {
                // Every file in the folder becomes an item whatever its type; StatusModel marks it
                // as a video only by an .mp4 name.
                StatusModel statusModel = new StatusModel(file, file.getAbsolutePath(), file.getName());
                statusModel.setThumbnail(getThumbnail(statusModel));
                imagesStatusList.add(statusModel);
            }

            if (imagesStatusList.size() > 0) {
                imageSize = imagesStatusList.size();
                tv_ws_img_title.setVisibility(View.VISIBLE);
                // A new adapter is made on each load; the third argument is passed only for the
                // image grid.
                imageAdapter = new ImageAdapter(this, imagesStatusList, true);
                rcv_saved_status_images.setAdapter(imageAdapter);
            } else {
                tv_ws_img_title.setVisibility(View.GONE);
                // Detaching the adapter empties the grid, for example after the last image is
                // deleted.
                rcv_saved_status_images.setAdapter(null);
            }
        }
    }

    /**
     * Videos get a micro-size frame from the platform; other files are decoded and scaled and
     * center-cropped to THUMSIZE by THUMSIZE, the same logic as WhatAppStatusConstant.getThumNail.
     */
    private Bitmap getThumbnail(StatusModel statusModel) {
        if (statusModel.isVideo()) {
            return ThumbnailUtils.createVideoThumbnail(statusModel.getFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
        } else {
            return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(statusModel.getFile().getAbsolutePath()), WhatAppStatusConstant.THUMSIZE, WhatAppStatusConstant.THUMSIZE);
        }
    }

    /**
     * get the saved videos from the SD card.
     */
    private void getSavedVide() {
        videostatusList.clear();
        videoSize = 0;
        if (WhatAppStatusConstant.vidDir.exists()) {
            // get all the files from a directory
            final File[] fileList = WhatAppStatusConstant.vidDir.listFiles();
            for (File file : fileList) {
                StatusModel statusModel = new StatusModel(file, file.getAbsolutePath(), file.getName());
                statusModel.setThumbnail(getThumbnail(statusModel));
                videostatusList.add(statusModel);
            }

            if (videostatusList.size() > 0) {

                videoSize = videostatusList.size();
                tv_ws_video_title.setVisibility(View.VISIBLE);
                // Unlike the image grid, the video adapter gets no third argument.
                savedVideoStatusAdapter = new SavedVideoStatusAdapter(this,videostatusList);
                rcv_saved_status_video.setAdapter(savedVideoStatusAdapter);
            }else {
                tv_ws_video_title.setVisibility(View.GONE);
                rcv_saved_status_video.setAdapter(null);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, so in selection mode it leaves selection
        // instead of closing the screen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.save_status_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_ws_delete){
            // && binds tighter than ||, so selection mode starts when either list has at least one
            // item; with both empty nothing happens, but the item is still reported as handled.
            if (imagesStatusList !=null && imagesStatusList.size() > 0 ||
                    videostatusList!=null && videostatusList.size() >0){
                OnSelectionModeInWS();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void OnSelectionModeInWS() {

        // Start state: nothing picked, counters at zero, select-all unchecked and the delete
        // action disabled.
        commenList.clear();
        imagesSelected = 0;
        videoSelected = 0;
        toolbar_w_status_saved.setVisibility(View.INVISIBLE);
        lay_saved_ws_action.setVisibility(View.VISIBLE);
        lay_saved_ws_action2.setVisibility(View.VISIBLE);
        ch_select_all_delete.setChecked(false);

        tv_delete_ws.setEnabled(false);


        // Example: 4 images and 2 videos give the label "0/6", and each adapter receives the same
        // total of 6.
        int countTotatStatus = imageSize+ videoSize;
        tv_ws_selected.setText(String.valueOf("0"+ "/" +countTotatStatus));

        // An adapter stays null until a load has found files in its folder.
        if (imageAdapter !=null){
            imageAdapter.setSelectionMode(true, countTotatStatus, lay_saved_ws_action,lay_saved_ws_action2);
        }
        if (savedVideoStatusAdapter !=null){
            savedVideoStatusAdapter.setSelectionMode(true, countTotatStatus, lay_saved_ws_action,lay_saved_ws_action2);
        }



    }
}
