/*
 * Holds one process-wide LRU cache of decoded asset drawables. getDrawable checks the cache and,
 * on a miss, starts the ImageLoadTask the caller built; that task later decodes the asset and
 * calls put. Sizes are counted in kilobytes against a budget of an eighth of the heap limit.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one memory cache of decoded asset photos, keyed by asset path and sized to an eighth
 * of the memory the app may use.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // e.g. a 256 MB heap limit gives a budget of 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Adding 1 means no entry ever counts as 0 KB, so even a tiny bitmap takes part of
                // the budget.
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * Synchronized, so two threads can't each create an instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the asset, or starts the task that loads it and returns null.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a fresh task; repeated misses before
            // the first load finishes each start their own decode.
            task.execute();
        }
        // Null tells the caller to wait for the task to set the image.
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
