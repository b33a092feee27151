package com.quabefen.local.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Makes video thumbnails off the UI thread. The placeholder drawable (AsyncDrawable) ties an
 * ImageView to the task loading its thumbnail, so a recycled row drops a load for another video.
 */
public class ThumbnailCreateor {

    /**
     * Cancels the view's pending load when it is for another video. Returns false when the same
     * video is already loading into this view, so no second task is needed.
     */
    public static boolean cancelPotentialWork(int videoId, ImageView imageView) {
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            if (bitmapWorkerTask.videoId == videoId) {
                return false;
            }
            bitmapWorkerTask.cancel(true);
        }
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Run with execute(videoId, path): makes the thumbnail from the file, caches it under the path
     * and shows it if the view still waits for this task.
     */
    public static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private final String path;
        int videoId = -1;

        public BitmapWorkerTask(ImageView imageView, ContentResolver contentResolver, String path) {
            imageViewReference = new WeakReference<>(imageView);
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            videoId = Integer.parseInt(params[0]);
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(params[1], MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                BitmapCache.GetInstance().AddBitmapToMemoryCache(path, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = imageViewReference.get();
            if (isCancelled() || bitmap == null || imageView == null) {
                return;
            }
            if (getBitmapWorkerTask(imageView) == this) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
}
