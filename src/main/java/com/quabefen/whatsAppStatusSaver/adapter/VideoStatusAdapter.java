/*
 * Lists recent video statuses with a thumbnail and a download button for each. A tap on the row
 * plays only that file in the local player. The download button copies the status file into
 * WhatAppStatusConstant.vidDir under a new timestamped name, inside the click handler. The button
 * stays disabled while the copy runs and is enabled again whether the copy succeeds or fails.
 */
package com.quabefen.whatsAppStatusSaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.quabefen.local.LocalVideoPlayActivity;
import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.R;
import com.quabefen.whatsAppStatusSaver.StatusModel;
import com.quabefen.whatsAppStatusSaver.WhatAppStatusConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class VideoStatusAdapter extends RecyclerView.Adapter<VideoStatusAdapter.StatusViewHolder> {
    Context context;
    List<StatusModel> statusModelList;
    LayoutInflater layoutInflater;

    public VideoStatusAdapter(Context context, List<StatusModel> statusModelList) {
        this.context = context;
        this.statusModelList = statusModelList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.whatsappp_status_video_layout, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        holder.img_w_staus.setImageBitmap(statusModelList.get(position).getThumbnail());
        holder.img_download_video.setVisibility(View.VISIBLE);
        holder.layout_video_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoModel videoModel=new VideoModel();
                videoModel.setVideoUri(Uri.fromFile(statusModelList.get(position).getFile()));
                Intent intent=new Intent(context, LocalVideoPlayActivity.class);
                intent.putExtra("video",videoModel);
                context.startActivity(intent);
            }
        });
        holder.img_download_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the copy starts; downloadVideo enables it again on every path.
                holder.img_download_video.setEnabled(false);
                downloadVideo(statusModelList.get(position), holder.img_download_video);

            }
        });
    }

    /**
     * Copies a video status and shows the saved message only when saveVideo returns without an
     * exception.
     */
    private void downloadVideo(StatusModel statusModel, ImageView img) {


        if (statusModel.isVideo()) {
            try {
                saveVideo(statusModel.getFile());
                Snackbar.make(img, WhatAppStatusConstant.VIDEO_SAVED_TEXT, Snackbar.LENGTH_LONG)
                        .show();
            } catch (IOException e) {
                // A failed open or copy is printed; no saved message appears, and the finally
                // block still enables the button.
                e.printStackTrace();
            } finally {
                img.setEnabled(true);
            }
        } else {
            img.setEnabled(true);
        }



    }

    /**
     * Copies the file byte for byte through NIO channels into the status video directory and
     * throws IOException if it cannot be opened or written.
     */
    private void saveVideo(File file) throws IOException {
        // Makes the target directory and any missing parents, so the output stream below can
        // create the file.
        WhatAppStatusConstant.vidDir.mkdirs();
        // The name is "Video_" plus the current time in milliseconds, so saves made at different
        // moments get different names.
        String filename = "Video_" + System.currentTimeMillis() + ".mp4";
        File savedFile = new File(WhatAppStatusConstant.vidDir.getAbsolutePath(), filename);
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            srcChannel = new FileInputStream(file).getChannel();
            dstChannel = new FileOutputStream(savedFile).getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Handed on, so the caller shows no saved message and nothing copies from a null channel.
            throw e;
        }
        try {
            // Copies from offset 0 for the whole length of the source, in one transferTo call.
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        } finally {
            // Both channels are closed even when the transfer throws, and the exception then goes
            // on to downloadVideo.
            if (srcChannel != null) {
                srcChannel.close();
            }
            if (dstChannel != null) {
                dstChannel.close();
            }
        }
    }

    @Override
    public int getItemCount() {
        return statusModelList.size();
    }


    /**
     * Holds the download icon, the thumbnail and the clickable row container from the same layout
     * the saved video adapter uses.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {
        ImageView img_download_video;
        ImageView img_w_staus;
        RelativeLayout layout_video_status;

        public StatusViewHolder(View itemView) {
            super(itemView);
            img_download_video = itemView.findViewById(R.id.img_download_video);
            img_w_staus = itemView.findViewById(R.id.img_w_staus);
            layout_video_status = itemView.findViewById(R.id.layout_video_status);

        }
    }
}
