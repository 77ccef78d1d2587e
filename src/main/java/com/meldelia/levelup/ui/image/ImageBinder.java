/*
 * Shows an ImageSource in an ImageView, using the drawable resource when there is one and the URL
 * otherwise.
 */
package com.meldelia.levelup.ui.image;

import android.widget.ImageView;

/**
 * Shows an {@link ImageSource} in an image view.
 */
public final class ImageBinder {

    private ImageBinder() {
    }

    public static void bind(final ImageView view, final ImageSource source, final ImageFetcher fetcher) {
        if (null != source.getDrawableRes()) {
            // Clearing the tag makes a fetch still running for this view find a different tag and
            // drop its bitmap.
            view.setTag(null);
            view.setImageResource(source.getDrawableRes());
        } else if (null != source.getUrl()) {
            fetcher.fetch(source.getUrl(), view);
        }
    }
}
