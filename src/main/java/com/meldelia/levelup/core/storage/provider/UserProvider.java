/*
 * Converts the logged-in user to and from rows of the users table, whose URI comes from
 * LevelUpContentProvider. toContentValues and fromCursor use the same ten column names, so a row
 * written by one reads back into the same ten fields through the other.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.User;

/**
 * The users table: the logged-in user, keyed by column {@code id}.
 */
public final class UserProvider {

    private UserProvider() {
    }

    /**
     * @param context a context.
     * @return the URI of the users table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "users");
    }

    /**
     * @param user the user.
     * @return the user's row.
     */
    public static ContentValues toContentValues(final User user) {
        final ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("email", user.getEmail());
        values.put("first_name", user.getFirstName());
        values.put("last_name", user.getLastName());
        values.put("phone", user.getPhone());
        // The three booleans go through ContentValues and are stored by SQLite as 1 or 0.
        values.put("connected_to_facebook", user.isConnectedToFacebook());
        values.put("debit_card_only", user.isDebitCardOnly());
        values.put("developer_mode_enabled", user.isDeveloperModeEnabled());
        values.put("merchants_visited_count", user.getMerchantsVisitedCount());
        values.put("order_count", user.getOrderCount());
        return values;
    }

    /**
     * @param cursor a cursor over the users table, at the row to read.
     * @return the user of the row.
     */
    public static User fromCursor(final Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // cursor's projection, so the cursor must carry all ten columns.
        return new User(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                string(cursor, "email"), string(cursor, "first_name"), string(cursor, "last_name"),
                string(cursor, "phone"),
                0 != cursor.getInt(cursor.getColumnIndexOrThrow("connected_to_facebook")),
                0 != cursor.getInt(cursor.getColumnIndexOrThrow("debit_card_only")),
                0 != cursor.getInt(cursor.getColumnIndexOrThrow("developer_mode_enabled")),
                cursor.getInt(cursor.getColumnIndexOrThrow("merchants_visited_count")),
                cursor.getInt(cursor.getColumnIndexOrThrow("order_count")));
    }

    /**
     * Reads a text column by name; a SQL NULL comes back as null.
     */
    private static String string(final Cursor cursor, final String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
