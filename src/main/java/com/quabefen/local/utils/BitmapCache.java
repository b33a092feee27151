package com.quabefen.local.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One process-wide memory cache of video thumbnails, keyed by the video's file path. It takes
 * an eighth of the heap, counted in kilobytes.
 */
public class BitmapCache {

    private static BitmapCache mInstance;
    private final LruCache<String, Bitmap> memoryCache;

    private BitmapCache() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache GetInstance() {
        if (mInstance == null) {
            mInstance = new BitmapCache();
        }
        return mInstance;
    }

    public Bitmap GetBitmapFromMemoryCache(String key) {
        return memoryCache.get(key);
    }

    public void AddBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (GetBitmapFromMemoryCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }
}
