/*
 * The work is split across AsyncTask's threads: doInBackground opens and decodes the asset on a
 * pool thread and stores the result in the shared ImageLoader cache. onPostExecute then runs on
 * the main thread and puts the drawable on the view. The view's tag is the handshake with the
 * caller: the caller sets it to the asset path before the task starts, and the task clears it once
 * the photo is shown.
 */
package com.mivorio.dev672710.app700702;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset photo in the background, keeps it in the ImageLoader and shows it in the
 * ImageView if the view's tag still names that photo. A recycled view that waits for another photo
 * is left alone.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * The reference is weak so a pending decode does not keep a destroyed page's view alive; get()
     * may return null by the time the task ends.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String assetPath;
    private final Resources resources;
    private final ImageLoader imageLoader;

    public ImageLoadTask(final ImageView imageView, final String assetPath) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.assetPath = assetPath;
        // Resources and the loader are taken here, on the caller's thread, so the background work
        // never touches the view itself.
        this.resources = imageView.getResources();
        this.imageLoader = ImageLoader.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; nothing is cached then, and
            // onPostExecute leaves the view as it is.
            if (bitmap == null) {
                return null;
            }
            final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // The photo is cached even if the view has since moved on, so the next load of this
            // path is an immediate hit.
            imageLoader.keep(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // An asset that cannot be opened gives null, the same as a failed decode.
            return null;
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable) {
        final ImageView imageView = imageViewRef.get();
        // If the view has been rebound to another path, or already shows its photo (tag null), the
        // result is dropped and only the cached copy remains.
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later task for the same path leaves
            // it alone too.
            imageView.setTag(null);
        }
    }
}
