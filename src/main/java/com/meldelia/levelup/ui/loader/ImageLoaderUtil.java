/*
 * Builds one Volley image loader on first use and hands the same instance to every caller. Its
 * request queue has no disk cache, so loaded bitmaps are kept only in the in-memory LRU map behind
 * the loader's image cache, keyed by URL.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The app's one Volley image loader (over HttpURLConnection), with an in-memory cache of the loaded bitmaps.
 */
public final class ImageLoaderUtil {

    /**
     * Stays null until the first call, then is set once and kept for the life of the process.
     */
    private static ImageLoader imageLoader;

    private ImageLoaderUtil() {
    }

    /**
     * @param context a context.
     * @return the image loader.
     */
    public static synchronized ImageLoader getImageLoader(final Context context) {
        if (null == imageLoader) {
            // Each entry counts as one by default, so the cache holds at most 32 bitmaps and
            // evicts the least recently used.
            final LruCache<String, Bitmap> cache = new LruCache<>(32);
            final RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            // Starts the dispatch threads; without this, requests would wait in the queue forever.
            queue.start();
            imageLoader = new ImageLoader(queue,
                    new ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(final String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(final String url, final Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }
        return imageLoader;
    }
}
