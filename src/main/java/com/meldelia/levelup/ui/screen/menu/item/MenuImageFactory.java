/*
 * Turns an optional menu image URL into an ImageSource for ImageBinder. A usable URL becomes a
 * request URL built by OrderAheadRequestFactory. A null URL, or a request whose URL cannot be
 * produced, gives the bundled placeholder drawable.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.OrderAheadRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.image.ImageSource;

public final class MenuImageFactory {

    public static final MenuImageFactory INSTANCE = new MenuImageFactory();

    private MenuImageFactory() {
    }

    @NonNull
    public static ImageSource createImage(@NonNull Context context, @Nullable String imageUrl) {
        if (imageUrl != null) {
            // A new request factory and cache retriever are created on every call; nothing is kept
            // between calls.
            final OrderAheadRequestFactory factory =
                new OrderAheadRequestFactory(context, new DefaultCacheRetriever());
            final Request imageRequest = factory.create(imageUrl, "133", "92");
            try {
                // If getUrl throws RequestException, control leaves the try block and falls
                // through to the placeholder return.
                final String imageUrlWithClientAuth = imageRequest.getUrl().toString();
                return new ImageSource(null, imageUrlWithClientAuth);
            } catch (Request.RequestException ignored) {
                // Fall back to the placeholder image below.
            }
        }
        // This is reached for a null imageUrl or after a RequestException, so the method never
        // returns null.
        return new ImageSource(
            R.drawable.levelup_order_ahead_menu_item_card_web_image_placeholder, null);
    }
}
