/*
 * Downloads and decodes images on a single background thread, one at a time, and posts the bitmaps
 * to the main thread. A view's tag holds the URL it last asked for, so late results for older URLs
 * are dropped.
 */
package com.meldelia.levelup.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images from URLs off the main thread and shows them in image views.
 */
public final class ImageFetcher {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Shows the image at the URL in the view once fetched, unless the view was given another image meanwhile;
     * a failed fetch leaves the view as it is.
     */
    public void fetch(final String url, final ImageView view) {
        // The tag is set before the work is queued, so a later fetch or resource bind for the same
        // view replaces it first.
        view.setTag(url);
        executor.execute(() -> {
            try (InputStream stream = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                mainThread.post(() -> {
                    // decodeStream gives null for data it cannot decode. The tag check skips views
                    // that have been bound to something else since.
                    if (null != bitmap && url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (final Exception ignored) {
                // The placeholder or previous image stays.
            }
        });
    }
}
