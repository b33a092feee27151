/*
 * Supplies a RecyclerView with one full_image_viewer page per StatusModel, showing each file's
 * picture at full size. The holder looks up its ImageView once when it is created. Each bind
 * decodes the file at that item's path and sets the result, so a recycled holder just receives a
 * new bitmap.
 */
package com.quabefen.whatsAppStatusSaver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;

import java.util.List;

public class FullImageViewAdapter extends RecyclerView.Adapter<FullImageViewAdapter.FullImageViewHolder> {

    Context context;
    /**
     * Kept by reference, so getItemCount follows any changes the caller makes to this list.
     */
    List<StatusModel> images;
    LayoutInflater layoutInflater;

    public FullImageViewAdapter(Context context, List<StatusModel> images) {
        this.context = context;
        this.images = images;
        layoutInflater=LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public FullImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.full_image_viewer,parent, false);
        return new FullImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FullImageViewHolder holder, int position) {
        // Decoding runs synchronously on each bind at full resolution; if the file cannot be
        // decoded the bitmap is null and the view shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(images.get(position).getPath());
        holder.img_full_view.setImageBitmap(bitmap);

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class FullImageViewHolder extends RecyclerView.ViewHolder {

        ImageView img_full_view;
        public FullImageViewHolder(@NonNull View itemView) {
            super(itemView);
            img_full_view = itemView.findViewById(R.id.img_full_view);

        }
    }

}
