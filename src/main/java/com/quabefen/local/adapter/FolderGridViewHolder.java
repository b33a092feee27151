/*
 * Caches the views of one folder cell in grid mode: the name, the unwatched-count badge and its
 * card, the subtitle and the clickable background layout. The fields are package-private so the
 * adapter reads them directly when binding. They are looked up once per holder, not on every bind.
 */
package com.quabefen.local.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;

public class FolderGridViewHolder extends RecyclerView.ViewHolder {
    TextView tv_foldername, tv_newVideo;
    ConstraintLayout layout_folder;
    TextView tv_sub_video;
    CardView card_new_tag;
    public FolderGridViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_foldername = itemView.findViewById(R.id.tv_foldername);
        tv_newVideo = itemView.findViewById(R.id.tv_newVideo);
        layout_folder = itemView.findViewById(R.id.layout_folder_view);
        tv_sub_video = itemView.findViewById(R.id.tv_sub_video);
        card_new_tag = itemView.findViewById(R.id.card_new_tag);
    }
}
