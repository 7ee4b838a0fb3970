/*
 * Holds one process-wide LruCache of decoded photos keyed by asset path. load checks the cache
 * and, on a miss, starts the caller's task, which later calls keep from its worker thread. Reads
 * come from the main thread and writes from pool threads, relying on LruCache's own locking.
 */
package com.mivorio.dev672710.app700702;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Keeps decoded photos by asset path, up to an eighth of the app's memory. A photo not kept yet is
 * decoded off the main thread by the ImageLoadTask handed in.
 */
public final class ImageLoader {

    /**
     * Made lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader() {
        // The budget is in bytes: an eighth of the heap limit, so a 256 MB maxMemory gives a 32 MB
        // cache. The least recently used photos are evicted once it is passed.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(final String key, final BitmapDrawable value) {
                // Entries are measured by their bitmap's byte count so the unit matches the
                // budget; the default sizeOf would count each entry as 1.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so two threads asking at the same time cannot each create an instance.
     */
    public static synchronized ImageLoader getInstance(final Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the kept drawable at once, or null after starting the task, which shows the photo
     * when it is decoded.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadTask task) {
        final BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // The pool executor lets several pages decode in parallel instead of queueing on
            // AsyncTask's serial default. A task can run only once, so each call needs a fresh
            // one; on a hit the task is never started.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void keep(final String assetPath, final BitmapDrawable drawable) {
        // Package-private, so only classes of this package fill the cache; a put for a path
        // already present replaces the older drawable.
        cache.put(assetPath, drawable);
    }
}
