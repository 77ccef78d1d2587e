/*
 * Reads the app constants from their provider URI through ProviderLoader and converts the cursor
 * with AppConstantsColumns.fromCursor.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.storage.provider.AppConstantsColumns;

/**
 * Loads the stored app constants (see {@link AppConstantsColumns}), or null.
 */
public final class AppConstantsLoader extends ProviderLoader<AppConstants> {

    public AppConstantsLoader(final Context context) {
        // No selection and no selection arguments are passed.
        super(context, AppConstantsColumns.getContentUri(context), null, null);
    }

    @Override
    protected AppConstants fromCursor(final Cursor cursor) {
        return AppConstantsColumns.fromCursor(cursor);
    }
}
