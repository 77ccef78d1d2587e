/*
 * Builds the URI of the categories table through LevelUpContentProvider, where the stored
 * categories are queried.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The stored location categories (table categories: id, name).
 */
public final class CategoryUris {

    private CategoryUris() {
    }

    public static Uri getCategoriesUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "categories");
    }
}
