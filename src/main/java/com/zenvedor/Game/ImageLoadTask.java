/*
 * Loads one asset image on a background thread in two decode passes. The first pass reads only the
 * bounds, a power-of-two sample size is then picked from TextureLimits, and the second pass
 * decodes the pixels. On the main thread the result goes into ImageCache. It is set on the
 * ImageView only if the view's tag still equals the asset path, since a reused view may have moved
 * on to another photo. The view is held weakly, so the task doesn't keep a finished screen alive.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset photo off the main thread, caches it, and shows it in the view if the view's
 * tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        // The application context outlives the screen, so the task can still reach the assets
        // after the view is gone.
        this.context = view.getContext().getApplicationContext();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            // decode reopens the asset stream on each pass, because decoding consumes it.
            decode(options);
            // Halves the size until it fits the recorded texture limits, when they are known.
            options.inSampleSize = 1;
            // e.g. a 5000-pixel-wide image with a 2048 limit: 5000/1 and 5000/2 exceed it, 5000/4
            // = 1250 fits, so the sample size is 4.
            while ((TextureLimits.maxBitmapWidth > 0 && options.outWidth / options.inSampleSize > TextureLimits.maxBitmapWidth)
                    || (TextureLimits.maxBitmapHeight > 0 && options.outHeight / options.inSampleSize > TextureLimits.maxBitmapHeight)) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            // A failed decode gives null, which onPostExecute ignores.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Cached even if the view has moved on, so the next request for this path is a hit.
        ImageCache.getInstance(context).put(assetPath, drawable);
        ImageView view = viewRef.get();
        // A different or cleared tag means the view now shows something else, so it is left alone.
        if (view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
