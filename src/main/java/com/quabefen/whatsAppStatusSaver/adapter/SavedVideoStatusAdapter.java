/*
 * Shows the saved video statuses as a grid of thumbnails. Each row either plays the whole saved
 * list in the local player or, in selection mode, toggles its own selection for deletion. The
 * adapter shares its selection state with SavedStatusFragment through that fragment's static
 * fields and views: the video count, the delete list, the delete button and the counter text. The
 * static isSelectionModeOnVideo flag decides what a row tap does. setSelectionMode should run
 * before the counter is shown, so that all_total holds the real total.
 */
package com.quabefen.whatsAppStatusSaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.LocalVideoPlayActivity;
import com.quabefen.model.VideoModel;
import com.quabefen.whatsAppStatusSaver.StatusModel;
import com.quabefen.whatsAppStatusSaver.dialog.Status_ShareDialog;
import com.quabefen.whatsAppStatusSaver.fragment.SavedStatusFragment;
import com.potyvideo.library.R;

import java.util.ArrayList;
import java.util.List;

public class SavedVideoStatusAdapter extends RecyclerView.Adapter<SavedVideoStatusAdapter.SavesVideoViewHolder> {
    /**
     * Static, so every instance of this adapter shares it; when true a row tap toggles selection,
     * and when false it opens the player.
     */
    public static boolean isSelectionModeOnVideo = false;
    Context context;
    List<StatusModel> statusModelList;
    LayoutInflater layoutInflater;

    /**
     * Number of this adapter's videos now selected; after each change it is copied into
     * SavedStatusFragment.videoSelectedToDelete so the fragment can add it to the image count.
     */
    int selectedItemCount;

    /**
     * Denominator of the "selected/total" counter text; it stays 0 until setSelectionMode supplies
     * it.
     */
    int all_total = 0;
    LinearLayout lay_saved_ws_action;
    LinearLayout lay_saved_ws_action2;


    /**
     * Sets the shared selection flag and keeps the total and the two action layouts the fragment
     * passes in, for the counter text.
     */
    public void setSelectionMode(boolean mode, int all_total, LinearLayout lay_saved_ws_action, LinearLayout lay_saved_ws_action2) {
        isSelectionModeOnVideo = mode;
        this.all_total = all_total;
        this.lay_saved_ws_action = lay_saved_ws_action;
        this.lay_saved_ws_action2 = lay_saved_ws_action2;
    }

    /**
     * Marks or clears every model, rebinds all rows so their backgrounds follow the new flags, and
     * sets the fragment's delete button and counter to match; selection mode is switched on
     * whichever way ischecked goes.
     */
    public void makeVideoAllSelected(boolean ischecked) {
        for (StatusModel model : statusModelList) {
            model.setSelected(ischecked);
        }
        // Set to the full size before the branch; the unchecked branch resets it to 0 again.
        selectedItemCount = statusModelList.size();
        notifyDataSetChanged();
        isSelectionModeOnVideo = true;
        SavedStatusFragment.tv_delete_ws.setEnabled(ischecked);
        if (ischecked) {
            SavedStatusFragment.videoSelectedToDelete = statusModelList.size();
            // With everything checked the counter reads all_total over all_total, for example
            // "12/12" when all_total is 12.
            SavedStatusFragment.tv_ws_selected.setText(all_total + "/" + all_total);
            SavedStatusFragment.tv_delete_ws.setTextColor(context.getResources().getColor(R.color.black));
            // Tints the button's compound drawables the same colour as its text; empty drawable
            // slots come back as null and are skipped.
            for (Drawable drawable : SavedStatusFragment.tv_delete_ws.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            ContextCompat.getColor(SavedStatusFragment.tv_delete_ws.getContext(), R.color.black), PorterDuff.Mode.SRC_IN));
                }
            }

        } else {
            // Chained assignment zeroes the fragment's video count and this adapter's count
            // together, so the text below reads "0/all_total".
            SavedStatusFragment.videoSelectedToDelete = selectedItemCount = 0;
            SavedStatusFragment.tv_ws_selected.setText(selectedItemCount + "/" + all_total);
            SavedStatusFragment.tv_delete_ws.setTextColor(context.getResources().getColor(R.color.gray));
            for (Drawable drawable : SavedStatusFragment.tv_delete_ws.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            ContextCompat.getColor(SavedStatusFragment.tv_delete_ws.getContext(), R.color.gray), PorterDuff.Mode.SRC_IN));
                }
            }

        }
    }


    public SavedVideoStatusAdapter(Context context, List<StatusModel> statusModelList) {
        this.context = context;
        this.statusModelList = statusModelList;
        layoutInflater = LayoutInflater.from(context);
        selectedItemCount = 0;
    }

    @Override
    public SavesVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(com.quabefen.mvplayer.R.layout.whatsappp_status_video_layout, parent, false);
        return new SavesVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SavesVideoViewHolder holder, int position) {
        holder.img_w_staus.setImageBitmap(statusModelList.get(position).getThumbnail());
        holder.img_share_video.setVisibility(View.VISIBLE);

        // Row background follows the model's own selected flag, which select-all sets on every
        // model.
        if (statusModelList.get(position).isSelected()) {
            holder.layout_video_status.setBackgroundColor(context.getResources().getColor(com.quabefen.mvplayer.R.color.selectionColor));
        } else {
            holder.layout_video_status.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        Status_ShareDialog.statusDeleteManager manager1=new Status_ShareDialog.statusDeleteManager(){
            @Override
            public void OnDeleteSavedStatusVideo(int position) {
                statusModelList.remove(position);
                SavedVideoStatusAdapter.this.notifyDataSetChanged();
            }
        };

        holder.layout_video_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectionModeOnVideo) {
                    VideoModel videoModels = new VideoModel();
                    // Only the tapped file goes into the single "video" extra.
                    videoModels.setVideoUri(Uri.fromFile(statusModelList.get(position).getFile()));
                    List<VideoModel> videoModels1 = new ArrayList<>();

                    // Builds a playlist of every saved file in list order, so the tapped item's
                    // index in statusModelList is also its index in this list.
                    for (StatusModel statusModel : statusModelList) {
                        VideoModel videoModel1=new VideoModel();
                        videoModel1.setVideoUri(Uri.fromFile(statusModel.getFile()));
                        videoModels1.add(videoModel1);
                    }

                    Intent intent = new Intent(context, LocalVideoPlayActivity.class);
                    intent.putExtra("video", videoModels);

                    Bundle bundle=new Bundle();
                    bundle.putParcelableArrayList("videolISTtOpASS",(ArrayList<? extends Parcelable>)videoModels1);
                    intent.putExtras(bundle);
                    // Passed with the playlist so the player can start at the tapped entry.
                    intent.putExtra("possion", position);
                    context.startActivity(intent);
                } else {
                    // In selection mode a plain tap does what a long press would, toggling this
                    // row.
                    WorkAsLongPressInVWS(statusModelList.get(position), position, holder.layout_video_status);
                }
            }
        });

        holder.img_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(statusModelList.get(position));
            }
        });
    }


    /**
     * Toggles one video's selection: it flips the model flag, recolours the row, adds the model to
     * or removes it from the fragment's delete list, and updates the shared counter. The counter
     * adds the fragment's image count to this adapter's video count.
     */
    private void WorkAsLongPressInVWS(StatusModel statusModel, int position, RelativeLayout selectdLayout) {
        // The first selection, when the count is still 0, turns selection mode on and enables the
        // black delete button before the toggle below.
        if (selectedItemCount == 0) {
            isSelectionModeOnVideo = true;
            SavedStatusFragment.tv_delete_ws.setEnabled(true);
            SavedStatusFragment.tv_delete_ws.setTextColor(context.getResources().getColor(R.color.black));
            for (Drawable drawable : SavedStatusFragment.tv_delete_ws.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            ContextCompat.getColor(SavedStatusFragment.tv_delete_ws.getContext(), R.color.black), PorterDuff.Mode.SRC_IN));
                }
            }
        }
        if (statusModel.isSelected()) {
            // Pre-decrement, so the fragment receives the count after this item is removed.
            SavedStatusFragment.videoSelectedToDelete = --selectedItemCount;
            statusModel.setSelected(false);
            selectdLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            SavedStatusFragment.deleteList.remove(statusModel);


            // Example: 2 images and 1 video selected with all_total 10; deselecting the video
            // gives 2 + 0 = 2, so the text shows "2/10" and selection mode stays on.
            int SaveItemCOunt = SavedStatusFragment.imagesSelectedToDelete + SavedStatusFragment.videoSelectedToDelete;
            SavedStatusFragment.tv_ws_selected.setText(SaveItemCOunt + "/" + all_total);

            // Selection mode ends only when no image and no video is left selected.
            if (SaveItemCOunt <= 0) {
                isSelectionModeOnVideo = false;
                SavedStatusFragment.offSelectionMode();
            }

        } else {
            // Pre-increment, so the fragment receives the count that includes this item.
            SavedStatusFragment.videoSelectedToDelete = ++selectedItemCount;
            statusModel.setSelected(true);
            selectdLayout.setBackgroundColor(context.getResources().getColor(com.quabefen.mvplayer.R.color.selectionColor));
            SavedStatusFragment.deleteList.add(statusModel);

            int SaveItemCOunt = SavedStatusFragment.imagesSelectedToDelete + SavedStatusFragment.videoSelectedToDelete;
            SavedStatusFragment.tv_ws_selected.setText(SaveItemCOunt + "/" + all_total);
        }
    }


    private void shareVideo(StatusModel statusModel) {
        // The file is scanned first, so the stream is its content uri from the scan.
        MediaScannerConnection.scanFile(context, new String[]{statusModel.getFile().getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser starts from inside the scan callback, so sharing happens only after
                // the scan has finished.
                context.startActivity(Intent.createChooser(intent, "share"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return statusModelList.size();
    }


    /**
     * Holds the share icon, the thumbnail and the clickable row container from the shared status
     * video layout.
     */
    public class SavesVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView img_share_video;
        ImageView img_w_staus;
        RelativeLayout layout_video_status;


        public SavesVideoViewHolder(View itemView) {
            super(itemView);
            img_share_video = itemView.findViewById(com.quabefen.mvplayer.R.id.img_share_video);
            img_w_staus = itemView.findViewById(com.quabefen.mvplayer.R.id.img_w_staus);
            layout_video_status = itemView.findViewById(com.quabefen.mvplayer.R.id.layout_video_status);
        }
    }
}
