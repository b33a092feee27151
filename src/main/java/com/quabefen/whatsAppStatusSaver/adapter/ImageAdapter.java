/*
 * Binds status images to RecyclerView rows in one of two modes chosen by isSaved. Unsaved rows
 * show a download button that decodes the file and writes a JPEG copy. Saved rows show a share
 * button and take part in multi-select. A tap opens ImageViewerDialog at that position, unless
 * selection mode is on for a saved list; then workAsLongPress_WS toggles the item. Selection state
 * is shared through the static isSelectionModeOnImage and static fields of SavedStatusFragment,
 * whose counter and delete button this class updates. all_total stays 0 until setSelectionMode
 * runs.
 */
package com.quabefen.whatsAppStatusSaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.quabefen.whatsAppStatusSaver.StatusModel;
import com.quabefen.whatsAppStatusSaver.WhatAppStatusConstant;
import com.quabefen.whatsAppStatusSaver.dialog.ImageViewerDialog;
import com.quabefen.whatsAppStatusSaver.dialog.Status_ShareDialog;
import com.quabefen.whatsAppStatusSaver.fragment.SavedStatusFragment;
import com.potyvideo.library.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

    Context context;
    List<StatusModel> statusModelList;
    LayoutInflater layoutInflater;
    /**
     * Counts the images this adapter has marked selected, alongside each item's own flag, and is
     * copied into SavedStatusFragment.imagesSelectedToDelete.
     */
    int selectedItemCount;
    boolean isSaved = false;
    int all_total = 0;
    LinearLayout lay_saved_ws_action, lay_saved_ws_action2;
    /**
     * It is static, so every ImageAdapter shares it, and the activity's back handling also clears
     * it.
     */
    public static boolean isSelectionModeOnImage;


    public ImageAdapter(Context context, List<StatusModel> statusModelList, boolean isSaved) {

        this.context = context;
        this.statusModelList = statusModelList;
        this.layoutInflater = LayoutInflater.from(context);
        this.isSaved = isSaved;
        selectedItemCount = 0;

        // The thumbnails are copied once here, in list order, and later changes to statusModelList
        // do not reach this list.
        images = new ArrayList<>();
        for (StatusModel statusModel : statusModelList) {
            images.add(statusModel.getThumbnail());
        }
    }


    public void setSelectionMode(boolean b, int total, LinearLayout layout1, LinearLayout layout2) {
        isSelectionModeOnImage = b;
        all_total = total;
        this.lay_saved_ws_action = layout1;
        this.lay_saved_ws_action2 = layout2;
    }

    /**
     * Sets or clears the flag on every item and redraws all rows. Either way selection mode stays
     * on, and the delete button is enabled only when b is true. Selecting all shows all_total over
     * itself (with all_total 8 that is 8/8) and tints the button black. Clearing resets both
     * counts to 0, shows 0/8 and tints it gray.
     */
    public void makeAllImageSelected(boolean b) {

        for (StatusModel statusModel : statusModelList) {
            statusModel.setSelected(b);
        }


        // This is set in both cases; the else branch below puts it back to 0.
        selectedItemCount = statusModelList.size();


        notifyDataSetChanged();
        isSelectionModeOnImage = true;

        SavedStatusFragment.tv_delete_ws.setEnabled(b);


        if (b == true) {

            SavedStatusFragment.imagesSelectedToDelete = statusModelList.size();
            SavedStatusFragment.tv_ws_selected.setText(all_total + "/" + all_total);


            SavedStatusFragment.tv_delete_ws.setTextColor(context.getResources().getColor(R.color.black));

            // The loop walks the left, top, right and bottom compound drawables and skips empty
            // slots. SRC_IN keeps each icon's shape and fills it with the chosen color.
            Drawable[] drawablesone = SavedStatusFragment.tv_delete_ws.getCompoundDrawables();
            Drawable[] filteredDrawableonew = new Drawable[drawablesone.length];

            for (int i = 0; i < filteredDrawableonew.length; i++) {
                if (drawablesone[i] == null) continue;

                // Tint the delete button's icon
                Drawable myIcon = drawablesone[i];

                int color = ContextCompat.getColor(SavedStatusFragment.tv_delete_ws.getContext(), R.color.black);

                myIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            }


        } else {
            SavedStatusFragment.imagesSelectedToDelete = 0;
            selectedItemCount = 0;
            SavedStatusFragment.tv_ws_selected.setText(selectedItemCount + "/" + all_total);


            SavedStatusFragment.tv_delete_ws.setTextColor(context.getResources().getColor(R.color.gray));

            Drawable[] drawablesone = SavedStatusFragment.tv_delete_ws.getCompoundDrawables();
            Drawable[] filteredDrawableonew = new Drawable[drawablesone.length];

            for (int i = 0; i < filteredDrawableonew.length; i++) {
                if (drawablesone[i] == null) continue;

                // Tint the delete button's icon
                Drawable myIcon = drawablesone[i];

                int color = ContextCompat.getColor(SavedStatusFragment.tv_delete_ws.getContext(), R.color.gray);

                myIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            }
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(com.quabefen.mvplayer.R.layout.whatsapp_status_image_layout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The thumbnail comes from the model, not from the images list.
        holder.img_w_staus.setImageBitmap(statusModelList.get(position).getThumbnail());


        if (!isSaved) {
            holder.img_download_image.setVisibility(View.VISIBLE);
            holder.img_share_image.setVisibility(View.GONE);
        } else {

            // On the saved list, the background follows each item's own selected flag, which
            // select-all sets on every item.
            if (statusModelList.get(position).isSelected()) {
                holder.layout_image_status.setBackgroundColor(context.getResources().getColor(com.quabefen.mvplayer.R.color.selectionColor));
            } else {
                holder.layout_image_status.setBackgroundColor(context.getResources().getColor(R.color.white));
            }


            holder.img_download_image.setVisibility(View.GONE);
            holder.img_share_image.setVisibility(View.VISIBLE);
        }
        // position is captured at bind time; a later notifyDataSetChanged rebinds the row, so the
        // listener picks up the new position.
        holder.layout_image_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling happens only on the saved list. Otherwise the viewer gets the whole
                // list, so it can start at this position.
                if (isSelectionModeOnImage && isSaved) {
                    workAsLongPress_WS(statusModelList.get(position), holder.layout_image_status);


                } else {
                    new ImageViewerDialog(context, android.R.style.Theme_Light, statusModelList, position).show();
                }
            }
        });


        // Removing by index shifts later items, so every row is redrawn and rebound with its new
        // position.
        final Status_ShareDialog.statusDeleteManager deleteManager = new Status_ShareDialog.statusDeleteManager() {
            @Override
            public void OnDeleteSavedStatusVideo(int index) {
                statusModelList.remove(index);
                notifyDataSetChanged();
            }
        };
        holder.img_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is ignored while items are being selected and on unsaved lists.
                if (!isSelectionModeOnImage) {
                    if (isSaved) {
                        shareImage(statusModelList.get(position).getFile().getAbsolutePath());
                    }
                }
            }
        });


        holder.img_download_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSaved) {
                    // The button stays disabled until the save ends, so repeated taps don't write
                    // extra copies; each path below turns it back on.
                    holder.img_download_image.setEnabled(false);
                    final StatusModel statusModel = statusModelList.get(position);

                    // The file is named by the current time in milliseconds, giving
                    // "<millis>.jpeg" in saveBitmap.
                    String imageName = String.valueOf(System.currentTimeMillis());
                    if (!statusModel.isVideo()) {
                        final Bitmap bitmap = BitmapFactory.decodeFile(statusModel.getPath());
                        saveBitmap(bitmap, imageName, holder.img_download_image);
                    } else {
                        holder.img_download_image.setEnabled(true);
                    }

                }
            }
        });
    }


    /**
     * Toggles one item. If this adapter has no selected images yet, it first turns selection mode
     * on, then enables and tints the delete button. The counter adds the video count kept by
     * SavedStatusFragment. For example, with 2 images and 1 video selected and all_total 10,
     * deselecting an image gives 1 + 1 = 2 and shows 2/10. When the sum reaches 0, it clears the
     * image flag and calls the fragment's offSelectionMode.
     */
    private void workAsLongPress_WS(StatusModel statusModel, RelativeLayout layout_image_status) {
        if (selectedItemCount == 0) {
            isSelectionModeOnImage = true;
            SavedStatusFragment.tv_delete_ws.setEnabled(true);

            SavedStatusFragment.tv_delete_ws.setTextColor(context.getResources().getColor(R.color.black));

            Drawable[] drawablesone = SavedStatusFragment.tv_delete_ws.getCompoundDrawables();
            Drawable[] filteredDrawableonew = new Drawable[drawablesone.length];

            for (int i = 0; i < filteredDrawableonew.length; i++) {
                if (drawablesone[i] == null) continue;

                // Tint the delete button's icon
                Drawable myIcon = drawablesone[i];

                int color = ContextCompat.getColor(SavedStatusFragment.tv_delete_ws.getContext(), R.color.black);

                myIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            }

        }

        if (statusModel.isSelected()) {
            --selectedItemCount;
            SavedStatusFragment.imagesSelectedToDelete = selectedItemCount;
            statusModel.setSelected(false);
            layout_image_status.setBackgroundColor(context.getResources().getColor(R.color.white));


            // deleteList is kept in step with each item's selected flag.
            SavedStatusFragment.deleteList.remove(statusModel);

            int selected_total = (SavedStatusFragment.imagesSelectedToDelete + SavedStatusFragment.videoSelectedToDelete);
            SavedStatusFragment.tv_ws_selected.setText(selected_total + "/" + all_total);

            if (selected_total <= 0) {
                isSelectionModeOnImage = false;
                SavedStatusFragment.offSelectionMode();
            }


        } else {
            ++selectedItemCount;
            SavedStatusFragment.imagesSelectedToDelete = selectedItemCount;
            statusModel.setSelected(true);
            layout_image_status.setBackgroundColor(context.getResources().getColor(com.quabefen.mvplayer.R.color.selectionColor));

            SavedStatusFragment.deleteList.add(statusModel);

            int selected_total = (SavedStatusFragment.imagesSelectedToDelete + SavedStatusFragment.videoSelectedToDelete);
            SavedStatusFragment.tv_ws_selected.setText(selected_total + "/" + all_total);

        }


    }

    private void shareImage(String path) {
        // Scans the file first, then builds the share intent in the scan callback. The stream is
        // the content uri returned by the scan.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // This lets the chooser start from a context that may not be an Activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(com.quabefen.mvplayer.R.string.share_text)));
            }
        });
    }


    /**
     * Writes the bitmap as a full-quality JPEG into WhatAppStatusConstant.imgDir, creating the
     * directory and any parents first.
     */
    private void saveBitmap(Bitmap bitmap, String imageName, ImageView img) {

        // A status that does not decode is not saved.
        if (bitmap == null) {
            img.setEnabled(true);
            return;
        }

        if (!WhatAppStatusConstant.imgDir.exists()) {
            WhatAppStatusConstant.imgDir.mkdirs();
        }

        File dest = new File(WhatAppStatusConstant.imgDir, imageName + ".jpeg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Snackbar.make(img, WhatAppStatusConstant.IMAGE_SAVED_TEXT, Snackbar.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs whether the write succeeded or failed, so the button is always re-enabled.
            // The saved message shows only after a write that succeeded.
            img.setEnabled(true);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the model list, which shrinks when the delete callback removes an entry.
        return statusModelList.size();
    }


    /**
     * Looks up the four row views once per inflated row, so binding reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView img_w_staus;
        public ImageView img_share_image;
        ImageView img_download_image;
        RelativeLayout layout_image_status;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img_w_staus = itemView.findViewById(com.quabefen.mvplayer.R.id.img_w_staus);
            img_share_image = itemView.findViewById(com.quabefen.mvplayer.R.id.img_share_image);
            img_download_image = itemView.findViewById(com.quabefen.mvplayer.R.id.img_download_image);
            layout_image_status = itemView.findViewById(com.quabefen.mvplayer.R.id.layout_image_status);


        }
    }


    ArrayList<Bitmap> images;
}
