/*
 * Takes a context in its constructor and keeps nothing; it has no other members.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;

/**
 * The device location source of the order-ahead use cases.
 */
public final class LocationRepository {

    public LocationRepository(final Context context) {
    }
}
