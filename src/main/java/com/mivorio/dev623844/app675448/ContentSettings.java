/*
 * Process-wide LRU image cache measured in bytes. from() creates it once, and loadBitmap() reads
 * it. On a miss, loadBitmap hands control to an ImageLoadTask, which puts the decoded drawable
 * back later. Callers must treat a null result as "still loading" and rely on the task to update
 * the view.
 */
package com.mivorio.dev623844.app675448;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app-wide cache of decoded images, keyed by asset path and shared by every screen.
 */
public final class ContentSettings {
    /**
     * Created lazily by from() under the class lock; every later call returns the same object,
     * whatever Context it is passed.
     */
    private static ContentSettings instance;

    final LruCache<String, BitmapDrawable> cache;

    private ContentSettings(int maxBytes) {
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Counting entries in bytes makes the constructor's limit a byte budget; for
                // example, a 1024x1024 ARGB_8888 bitmap counts as 4,194,304.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The cache takes an eighth of the app's memory class.
     */
    public static synchronized ContentSettings from(Context context) {
        if (instance == null) {
            final ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // For example, a memory class of 64 gives 64 * 1048576 / 8 = 8,388,608 bytes.
            instance = new ContentSettings(activityManager.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached image, or starts the task, which fills the cache, and returns null.
     */
    public BitmapDrawable loadBitmap(String path, ImageLoadTask task) {
        final BitmapDrawable cached = cache.get(path);
        if (cached == null) {
            // Every miss starts a new task, so two calls for the same uncached path both start a
            // load.
            task.start(this);
        }
        return cached;
    }
}
