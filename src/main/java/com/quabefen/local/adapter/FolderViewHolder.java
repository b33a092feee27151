/*
 * Caches the views of one folder row in list mode. It uses the same view ids as the grid holder,
 * so the adapter binds both layouts through one setData call. The fields are package-private and
 * are found once per holder when it is created.
 */
package com.quabefen.local.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;

public class FolderViewHolder extends RecyclerView.ViewHolder {
    TextView tv_newVideo, tv_foldername;
    CardView card_new_tag;
    ConstraintLayout layout_folder;
    TextView tv_sub_video;
    public FolderViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_newVideo = itemView.findViewById(R.id.tv_newVideo);
        tv_foldername = itemView.findViewById(R.id.tv_foldername);
        card_new_tag = itemView.findViewById(R.id.card_new_tag);
        layout_folder = itemView.findViewById(R.id.layout_folder_view);
        tv_sub_video = itemView.findViewById(R.id.tv_sub_video);
    }
}
