/*
 * Shows the saved statuses and runs a delete flow across both kinds. refreshRCV scans imgDir and
 * vidDir into two three-column grids and records each count. The menu's delete item enters
 * selection mode only when a list has items. It resets deleteList and both counters, hides the
 * host's views, shows both action bars, and passes the combined total to each adapter. Select-all
 * fills deleteList. The delete text confirms, removes the files, leaves selection mode and
 * rescans; the close icon leaves and rescans. deleteList, the counters and the action views are
 * static.
 */
package com.quabefen.whatsAppStatusSaver.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;
import com.quabefen.whatsAppStatusSaver.StatusModel;
import com.quabefen.whatsAppStatusSaver.WhatAppStatusConstant;
import com.quabefen.whatsAppStatusSaver.activity.WhatsAppStatues;
import com.quabefen.whatsAppStatusSaver.adapter.ImageAdapter;
import com.quabefen.whatsAppStatusSaver.adapter.SavedVideoStatusAdapter;
import com.quabefen.whatsAppStatusSaver.dialog.WhatsAppPolicyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved images (imgDir) and saved videos (vidDir) and offers a selection mode for deleting
 * them. The static views and adapters always point to the most recently created view, so
 * offSelectionMode and the adapters can reach them.
 */
public class SavedStatusFragment extends Fragment {

    RecyclerView rcv_saved_status_video, rcv_saved_status_images;
    List<StatusModel> videostatusList;
    List<StatusModel> imagesStatusList;
    /**
     * These hold the item counts from the last scan; selection mode adds them up for the
     * "0/<total>" counter.
     */
    int imageSize=0;
    int videoSize=0;
    /**
     * Set by each scan that finds files; a scan that finds none does not clear them.
     */
    public static SavedVideoStatusAdapter savedVideoStatusAdapter;
    public static ImageAdapter imageAdapter;

    TextView tv_ws_img_title, tv_ws_video_title;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout lay_saved_ws_action,lay_saved_ws_action2;
    @SuppressLint("StaticFieldLeak")
    public static TextView tv_ws_selected;
    CheckBox ch_select_all_delete;

    @SuppressLint("StaticFieldLeak")
    public static TextView tv_delete_ws;


    /**
     * Reset to zero each time selection mode starts; nothing else in this class writes them.
     */
    public static int imagesSelectedToDelete = 0;
    public static int videoSelectedToDelete = 0;

    /**
     * Holds the models whose files the delete confirmation removes; it is created in onCreateView
     * and cleared on entering selection mode and on each select-all toggle.
     */
    public static List<StatusModel> deleteList;


    /**
     * Colour int read in onCreateView; it is static so that the static offSelectionMode can use
     * it.
     */
    static int notEnable ;

    ImageView img_close_ws;


    /**
     * Leaves selection mode. It clears both adapters' flags, so that a tap opens an item again,
     * disables and greys the delete text, shows the host's views again and hides both action bars.
     */
    public static void offSelectionMode() {
            ImageAdapter.isSelectionModeOnImage = false;
            SavedVideoStatusAdapter.isSelectionModeOnVideo = false;
            // These static views are assigned only in onCreateView, so this needs a view to have
            // been created first.
            tv_delete_ws.setEnabled(false);
            tv_delete_ws.setTextColor(notEnable);
            WhatsAppStatues.OnSelectionModeInSaveStatus(View.VISIBLE);
            lay_saved_ws_action.setVisibility(View.GONE);
            lay_saved_ws_action2.setVisibility(View.GONE);
    }

    public SavedStatusFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Rescans both folders every time this page becomes visible. Before onCreateView has run,
     * onCreateView does it instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            refreshRCV();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Swaps the current menu items for those of save_status_menu.
        menu.clear();
        inflater.inflate(R.menu.save_status_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_ws_delete) {
                   // With both lists empty the delete item does nothing, yet it still reports the
                   // click as handled.
                   if ((imagesStatusList != null && imagesStatusList.size() > 0) || (videostatusList != null && videostatusList.size() > 0)) {
                        OnSelectionModeInWS();
                    }
                   return true;
        } else if (itemId == R.id.menu_whatsApp_info) {
                WhatsAppPolicyDialog whatsAppPolicyDialog = new WhatsAppPolicyDialog(getContext());
                whatsAppPolicyDialog.show();
                return true;
        } else {
                return super.onOptionsItemSelected(item);
        }
    }

    private void OnSelectionModeInWS() {
        // An existing deleteList is cleared, not replaced, so the same list object stays shared.
        if(deleteList!=null){
            deleteList.clear();
        }else {
            deleteList = new ArrayList<>();
        }
        imagesSelectedToDelete = 0;
        videoSelectedToDelete = 0;
        // The host hides its own views while the action bars show; offSelectionMode reverses both.
        WhatsAppStatues.OnSelectionModeInSaveStatus(View.GONE);
        lay_saved_ws_action.setVisibility(View.VISIBLE);
        lay_saved_ws_action2.setVisibility(View.VISIBLE);
        // setChecked fires the listener only when the state changes, so a checked box is unchecked
        // here, clearing deleteList again and unmarking items.
        ch_select_all_delete.setChecked(false);
        tv_delete_ws.setEnabled(false);
        // For example, 4 images and 2 videos give a total of 6, and the counter reads "0/6".
        int total_status = imageSize + videoSize;
        tv_ws_selected.setText("0/"+ total_status);
        // Only adapters that exist from a scan are switched, each given the same total and both
        // action bars.
        if (imageAdapter != null)
            imageAdapter.setSelectionMode(true, total_status, lay_saved_ws_action, lay_saved_ws_action2);
        if (savedVideoStatusAdapter != null)
            savedVideoStatusAdapter.setSelectionMode(true, total_status, lay_saved_ws_action, lay_saved_ws_action2);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_status, container, false);
        // The grey for the disabled delete text is read again on each view creation.
        notEnable = ContextCompat.getColor(getContext(), com.potyvideo.library.R.color.gray);
        rcv_saved_status_video = view.findViewById(R.id.rcv_saved_status_video);
        rcv_saved_status_images = view.findViewById(R.id.rcv_saved_status_images);

        tv_ws_img_title = view.findViewById(R.id.tv_ws_img_title);
        tv_ws_video_title = view.findViewById(R.id.tv_ws_video_title);

        lay_saved_ws_action = view.findViewById(R.id.lay_saved_ws_action);
        lay_saved_ws_action2 = view.findViewById(R.id.lay_saved_ws_action2);
        tv_ws_selected = view.findViewById(R.id.tv_ws_selected);
        ch_select_all_delete = view.findViewById(R.id.ch_select_all_delete);
        tv_delete_ws = view.findViewById(R.id.tv_delete_ws);
        img_close_ws = view.findViewById(R.id.img_close_ws);
        rcv_saved_status_video.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rcv_saved_status_images.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Fresh lists are created on each view creation; refreshRCV fills them.
        videostatusList = new ArrayList<>();
        imagesStatusList = new ArrayList<>();
        deleteList = new ArrayList<>();
        img_close_ws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode first, then rescans so the grids are rebuilt.
                offSelectionMode();
                refreshRCV();
            }
        });

        tv_delete_ws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSavesStatus();
            }
        });
        ch_select_all_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                          // Select-all rebuilds deleteList from both full lists, images first; for
                          // example, 4 images and 2 videos give 6 entries, and each adapter marks
                          // all only when its list has items.
                          if (isChecked) {
                                if (deleteList != null)
                                    deleteList.clear();
                                else
                                    deleteList = new ArrayList<>();

                                if (imagesStatusList != null && imagesStatusList.size() > 0) {
                                    if (imageAdapter != null) {
                                        imageAdapter.makeAllImageSelected(true);
                                    }
                                    for (StatusModel imgStatus : imagesStatusList) {
                                        deleteList.add(imgStatus);
                                    }
                                }
                                if (videostatusList != null && videostatusList.size() > 0) {
                                    if (savedVideoStatusAdapter != null) {
                                        savedVideoStatusAdapter.makeVideoAllSelected(true);

                                    }
                                    for (StatusModel videoStatus : videostatusList) {
                                        deleteList.add(videoStatus);
                                    }
                                }
                            } else {
                                // Unchecking empties the selection and unmarks all items in each
                                // non-empty list.
                                if (deleteList != null) {
                                    deleteList.clear();
                                } else {
                                    deleteList = new ArrayList<>();
                                }
                                if (imageAdapter != null)
                                    if (imagesStatusList != null && imagesStatusList.size() > 0)
                                        imageAdapter.makeAllImageSelected(false);
                                if (savedVideoStatusAdapter != null)
                                    if (videostatusList != null && videostatusList.size() > 0)
                                        savedVideoStatusAdapter.makeVideoAllSelected(false);
                            }
            }
        });
        // When the page is already visible, the first scan happens here, because
        // setUserVisibleHint had no view yet.
        if (getUserVisibleHint()) {
            refreshRCV();
        }
        return view;
    }


    private void deleteSavesStatus() {
        // Without a deleteList nothing happens; an empty one still opens the dialog, which then
        // asks about 0 statuses.
        if (deleteList != null) {
            deleteSelectedStatus();
        }
    }

    private void deleteSelectedStatus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete");
        // The count is fixed when the dialog is built, for example "Do you want Delete 3 Status?".
        builder.setMessage("Do you want Delete " + deleteList.size() + " Status?");
        builder.setCancelable(true);

        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Files are deleted in list order, and the cleanup runs once, on the last index;
                // with an empty deleteList the body never runs, so selection mode stays on.
                for(int i=0;i<deleteList.size();i++){
                    deleteList.get(i).getFile().delete();
                    if(i==deleteList.size()-1){
                        offSelectionMode();
                        refreshRCV();
                    }
                }
            }
        });

        // Cancel only dismisses the dialog; selection mode and deleteList stay as they were.
        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    public void refreshRCV() {
        // Images are scanned before videos; each scan resets its own list and count first.
        getSavedImages();
        getSavedVide();
    }

    /**
     * The list and imageSize are reset before scanning. If imgDir is missing, the list stays empty
     * and the current adapter stays attached; if it holds no file, the grid is emptied.
     */
    private void getSavedImages() {
        // The same list object is cleared rather than replaced, so references to it held in this
        // class stay current.
        if (imagesStatusList == null) {
            imagesStatusList = new ArrayList<>();
        } else {
            imagesStatusList.clear();
        }
        imageSize=0;
        if (WhatAppStatusConstant.imgDir.exists()) {
            // Every file in imgDir is listed as an image, with no name filtering.
            for (File file : WhatAppStatusConstant.imgDir.listFiles()) {
                StatusModel statusModel =
                        new StatusModel(file, file.getAbsolutePath(), file.getName());
                statusModel.setThumbnail(WhatAppStatusConstant.getThumNail(statusModel));
                imagesStatusList.add(statusModel);
            }
            if (imagesStatusList.size() > 0) {
                // The count is set only when files exist, so it stays 0 otherwise; for example, 5
                // files give imageSize 5.
                imageSize=imagesStatusList.size();
                tv_ws_img_title.setVisibility(View.VISIBLE);
                // Passes true where the recent-status grid passes false.
                imageAdapter = new ImageAdapter(getContext(), imagesStatusList, true);
                rcv_saved_status_images.setAdapter(imageAdapter);
            } else {
                tv_ws_img_title.setVisibility(View.GONE);
                rcv_saved_status_images.setAdapter(null);
            }
        }
    }

    /**
     * Scans vidDir into videostatusList with no name filtering and attaches a
     * SavedVideoStatusAdapter, in the same way getSavedImages scans imgDir.
     */
    private void getSavedVide() {
        if (videostatusList == null) {
            videostatusList = new ArrayList<>();
        } else {
            videostatusList.clear();
        }
        videoSize=0;
        // If vidDir is missing, the list stays empty and the grid keeps its current adapter.
        if (WhatAppStatusConstant.vidDir.exists()) {
            for (File file : WhatAppStatusConstant.vidDir.listFiles()) {
                StatusModel statusModel =
                        new StatusModel(file, file.getAbsolutePath(), file.getName());
                statusModel.setThumbnail(WhatAppStatusConstant.getThumNail(statusModel));
                videostatusList.add(statusModel);
            }
            if (videostatusList.size() > 0) {
                // For example, 3 files give videoSize 3; with no files it stays 0 and the title is
                // hidden.
                videoSize=videostatusList.size();
                tv_ws_video_title.setVisibility(View.VISIBLE);
                savedVideoStatusAdapter = new SavedVideoStatusAdapter(getContext(), videostatusList);
                rcv_saved_status_video.setAdapter(savedVideoStatusAdapter);
            } else {
                tv_ws_video_title.setVisibility(View.GONE);
                rcv_saved_status_video.setAdapter(null);
            }
        }
    }
}
