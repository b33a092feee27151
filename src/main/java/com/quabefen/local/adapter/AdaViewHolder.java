/*
 * Holds an ad row's lay_ads_folder container. It is found once when the holder is created, so each
 * bind can put a banner into it.
 */
package com.quabefen.local.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;

public class AdaViewHolder extends RecyclerView.ViewHolder {
    LinearLayout lay_ads_folder;
    public AdaViewHolder(@NonNull View itemView) {
        super(itemView);
        lay_ads_folder = itemView.findViewById(R.id.lay_ads_folder);
    }
}
