/*
 * Offers a single download action for one status. The label reads "Download Image" or "Download
 * Video" according to isVideo. A tap dismisses the dialog and copies the status into the save
 * folders. An image is decoded and re-encoded as JPEG into imgDir under a millisecond-timestamp
 * name. A video is copied through file channels into vidDir as "Video_<millis>.mp4". Errors are
 * printed to the log, not shown to the user.
 */
package com.quabefen.whatsAppStatusSaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabefen.mvplayer.R;
import com.quabefen.whatsAppStatusSaver.StatusModel;
import com.quabefen.whatsAppStatusSaver.WhatAppStatusConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class StatusLongPress_Download_Dialog extends Dialog {
    TextView tv_status_download;
    StatusModel statusModel;
    Context context;

    public StatusLongPress_Download_Dialog(Context context, StatusModel statusModel) {
        super(context);
        this.context = context;
        this.statusModel = statusModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_long_press_dialog);
        tv_status_download = findViewById(R.id.tv_status_action);
        // With a null model the label keeps the text from the layout.
        if (statusModel != null && !statusModel.isVideo()) {
            tv_status_download.setText("Download Image");
        } else if (statusModel != null && statusModel.isVideo()) {
            tv_status_download.setText("Download Video");
        }
        tv_status_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The name is the current time in milliseconds, so a timestamp such as "123456"
                // becomes the file "123456.jpeg" in saveBitmap.
                String download_file = String.valueOf(System.currentTimeMillis());
                if(!statusModel.isVideo()){
                    // The file is decoded into a bitmap at full size, so the saved JPEG is a
                    // re-encoding of the pixels, not a copy of the original bytes.
                    Bitmap bitmap_img = BitmapFactory.decodeFile(statusModel.getPath());
                    // A status that does not decode is not saved.
                    if (bitmap_img != null) {
                        saveBitmap(bitmap_img,download_file);
                    }
                }else {
                    try {
                        // A video keeps its encoded bytes, because it is copied rather than
                        // decoded.
                        saveVideo(statusModel.getFile());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void saveVideo(File src_file) throws IOException {
        // mkdirs creates vidDir and any missing parents, and does nothing when they already exist.
        WhatAppStatusConstant.vidDir.mkdirs();
        // The video takes its own timestamp, separate from download_file, which only image saves
        // use.
        String videoName = "Video_" + System.currentTimeMillis() + ".mp4";
        File dst_file = new File(WhatAppStatusConstant.vidDir.getAbsolutePath(), videoName);
        // Both channels start as null so that the finally block can tell which ones were opened.
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(src_file).getChannel();
            destination = new FileOutputStream(dst_file).getChannel();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            // Either channel is missing when a file could not be opened above
            if (source != null && destination != null) {
                // Copies the source from offset 0 for its full size straight into the destination
                // channel.
                source.transferTo(0L, source.size(), destination);
            }
        } finally {
            // The channels are closed in finally, whether or not the transfer throws; an
            // IOException from close goes to the caller.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }


    }

    /**
     * Writes the bitmap to imgDir as "<filename>.jpeg" at JPEG quality 100, the top of the 0–100
     * scale. Failures are only logged.
     */
    private void saveBitmap(Bitmap bitmap,String filename) {
        if(!WhatAppStatusConstant.imgDir.exists()){
            WhatAppStatusConstant.imgDir.mkdirs();
        }
        // FileOutputStream truncates any existing file of that name, so a repeated name replaces
        // the earlier image.
        File imageFile = new File(WhatAppStatusConstant.imgDir, filename+".jpeg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
