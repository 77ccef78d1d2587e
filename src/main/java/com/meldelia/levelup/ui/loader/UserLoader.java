/*
 * Reads the first stored user row through the provider base and maps it with the user provider's
 * reader. It reloads when the stored user changes.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.storage.provider.UserProvider;

/**
 * Loads the stored user (see {@link UserProvider}), or null.
 */
public final class UserLoader extends ProviderLoader<User> {

    public UserLoader(final Context context) {
        super(context, UserProvider.getContentUri(context), null, null);
    }

    @Override
    protected User fromCursor(final Cursor cursor) {
        return UserProvider.fromCursor(cursor);
    }
}
