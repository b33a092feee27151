/*
 * Holds the widgets of one list row so LocalSearchVideoAdapter can bind a video without repeated
 * view lookups. It mirrors the grid holder's fields and ids, which lets setData treat both row
 * kinds the same way.
 */
package com.quabefen.local.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;

public class LocalViewHolder extends RecyclerView.ViewHolder {

    TextView tv_video_duration, tv_video_resolution, tv_video_title, tv_video_size;
    ImageView img_local_video;
    /**
     * card_local_video receives the click and long-press handlers; card_new_tag is hidden once the
     * video is marked played.
     */
    CardView card_local_video, card_new_tag;

    public LocalViewHolder(View itemView) {
        super(itemView);
        card_local_video = itemView.findViewById(R.id.card_local_video);
        img_local_video = itemView.findViewById(R.id.img_local_video);
        card_new_tag = itemView.findViewById(R.id.card_new_tag);
        tv_video_title = itemView.findViewById(R.id.tv_video_title);
        tv_video_duration = itemView.findViewById(R.id.tv_video_duration);
        tv_video_size = itemView.findViewById(R.id.tv_video_size);
        tv_video_resolution = itemView.findViewById(R.id.tv_video_resolution);
    }
}
