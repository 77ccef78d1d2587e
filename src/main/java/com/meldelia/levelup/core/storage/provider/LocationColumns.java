/*
 * Builds the URI of the locations table through LevelUpContentProvider, where the stored location
 * list is read and written.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The stored location list (table locations: id, name, merchant_id, merchant_name, street_address,
 * locality, region, postal_code, latitude, longitude, phone, ...).
 */
public final class LocationColumns {

    private LocationColumns() {
    }

    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "locations");
    }
}
