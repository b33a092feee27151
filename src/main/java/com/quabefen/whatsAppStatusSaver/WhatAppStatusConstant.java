/*
 * Gathers fixed storage locations, the thumbnail size and the saved-message texts, plus a
 * thumbnail helper that matches the one in the saved-status screen. The File values are built
 * once, when the class loads, from the external storage root at that moment.
 */
package com.quabefen.whatsAppStatusSaver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class WhatAppStatusConstant {

     //WhatsApp directory path
     public static final File whatAppDirectory = new File(Environment.getExternalStorageDirectory()
             + File.separator + "WhatsApp/Media/.Statuses");

     public static final String App_DIR = Environment.getExternalStorageDirectory()+ File.separator  + "WhatsAppStatusProDir";

     //Save media directory path
     public static final File vidDir = new File(Environment.getExternalStorageDirectory() + "/.MVPlayer"
             + File.separator + "status" + File.separator
             + "WhatsAppStatusVideo");
     /**
      * Videos and images sit in sibling folders under the same hidden parent; the saved screen
      * lists only the files in these two folders.
      */
     public static final File imgDir = new File(Environment.getExternalStorageDirectory() + "/.MVPlayer"
             + File.separator + "status" + File.separator
             + "WhatsAppStatusImages");

     /**
      * Edge length in pixels of the square image thumbnails.
      */
     public static final int THUMSIZE = 128;
     /**
      * Not final, so these messages can be reassigned at runtime.
      */
     public static String VIDEO_SAVED_TEXT = "Video saved!";
     public static String IMAGE_SAVED_TEXT = "Image saved!";

     public static Bitmap getThumNail(StatusModel statusModel){
         if (statusModel.isVideo()) {
             return ThumbnailUtils.createVideoThumbnail(statusModel.getFile().getAbsolutePath(),
                     MediaStore.Video.Thumbnails.MICRO_KIND);
         } else {
             // Images are decoded at full size and then scaled and center-cropped to THUMSIZE by
             // THUMSIZE; videos use the platform's micro thumbnail kind.
             return ThumbnailUtils.extractThumbnail(
                     BitmapFactory.decodeFile(statusModel.getFile().getAbsolutePath()),
                     THUMSIZE, THUMSIZE);
         }

     }

 }
