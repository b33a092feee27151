/*
 * Shows the statuses found in whatAppDirectory as two three-column grids, one for images and one
 * for videos. getStatus sorts the folder listing and skips .nomedia entries. It builds a
 * StatusModel with a thumbnail for each remaining file and puts it in the image or video list by
 * isVideo. It then attaches new adapters. The scan runs when the view is created and again each
 * time the refresh icon in the action bar is tapped. The info item opens the policy dialog.
 */
package com.quabefen.whatsAppStatusSaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;
import com.quabefen.whatsAppStatusSaver.StatusModel;
import com.quabefen.whatsAppStatusSaver.WhatAppStatusConstant;
import com.quabefen.whatsAppStatusSaver.adapter.ImageAdapter;
import com.quabefen.whatsAppStatusSaver.adapter.VideoStatusAdapter;
import com.quabefen.whatsAppStatusSaver.dialog.WhatsAppPolicyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecentStatusFragment extends Fragment {
    RecyclerView rcv_whatsapp_status_video,rcv_whatsapp_status;
    RecyclerView.LayoutManager layoutManager;

    ImageAdapter imageAdapter;
    VideoStatusAdapter videoStatusAdapter;

    List<StatusModel> videoStatusList;
    List<StatusModel> imageStatusList;
    ImageView refreshImage;
    public RecentStatusFragment() {
       // Enables the options menu for this fragment, so onCreateOptionsMenu and
       // onOptionsItemSelected are called for it.
       setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_recent_status, container, false);
        rcv_whatsapp_status = view.findViewById(R.id.rcv_whatsapp_status);
        rcv_whatsapp_status_video = view.findViewById(R.id.rcv_whatsapp_status_video);
        layoutManager = new GridLayoutManager(getContext(),3);
        rcv_whatsapp_status.setLayoutManager(layoutManager);

        // A RecyclerView needs its own LayoutManager instance, so the video grid gets a new one
        // rather than sharing layoutManager.
        rcv_whatsapp_status_video.setLayoutManager(new GridLayoutManager(getContext(),3));

        // The scan runs after both grids have layout managers, so the adapters can be set right
        // away.
        getStatus();
        return view;
    }

    /**
     * Rebuilds both lists on every call, on the calling thread, including a thumbnail per file. An
     * empty list empties its grid. A missing directory leaves everything as it was.
     */
    private void getStatus(){
        if(WhatAppStatusConstant.whatAppDirectory.exists()){
            imageStatusList = new ArrayList<>();
            videoStatusList = new ArrayList<>();
            File[] files= WhatAppStatusConstant.whatAppDirectory.listFiles();
            // An empty folder still runs through, so the grids are emptied.
            if(files!=null){
                // File ordering compares path names, so items appear in name order, for example
                // "a.jpg" before "b.mp4".
                Arrays.sort(files);
                 for(File file:files){
                     // The test uses contains, not equals, so any name that includes ".nomedia" is
                     // skipped.
                     if(!file.getName().contains(".nomedia")){
                         StatusModel statusModel=
                                 new StatusModel(file,file.getAbsolutePath(),file.getName());
                         statusModel.setThumbnail(WhatAppStatusConstant.getThumNail(statusModel));
                         if(!statusModel.isVideo()){
                             imageStatusList.add(statusModel);
                         }else {
                             videoStatusList.add(statusModel);
                         }
                     }
                }

                 if(imageStatusList.size()>0){
                    // A new adapter is built on every scan instead of the old one being updated.
                    imageAdapter = new ImageAdapter(getContext(),imageStatusList,false);
                    rcv_whatsapp_status.setAdapter(imageAdapter);
                 } else {
                    rcv_whatsapp_status.setAdapter(null);
                 }

                 if(videoStatusList.size()>0){
                    videoStatusAdapter = new VideoStatusAdapter(getContext(),videoStatusList);
                    rcv_whatsapp_status_video.setAdapter(videoStatusAdapter);
                 } else {
                    rcv_whatsapp_status_video.setAdapter(null);
                 }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removing the existing items first leaves only this fragment's menu in the action bar.
        menu.clear();
        inflater.inflate(R.menu.whatsapp_recent_menu, menu);
        LayoutInflater inflater2 = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshImage = (ImageView) inflater2.inflate(R.layout.refresh_image, null);
        // The refresh icon is a custom action view, so its clicks go to this listener and not to
        // onOptionsItemSelected.
        menu.findItem(R.id.menu_whatsapp_action).setActionView(refreshImage);
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_refresh);
                // A repeat count of 0 plays the rotation once per tap; the rescan then runs on the
                // main thread right after the animation starts.
                anim.setRepeatCount(0);
                refreshImage.startAnimation(anim);
                getStatus();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_whatsApp_info){
            WhatsAppPolicyDialog whatsAppPolicyDialog = new WhatsAppPolicyDialog(getContext());
            whatsAppPolicyDialog.show();
        }
        // Every item, the info item too, falls through to the superclass, whose default result is
        // false.
        return super.onOptionsItemSelected(item);
    }
}
