/*
 * Maps AppConstants to and from rows of the app_constants table. toContentValues and fromCursor
 * are inverses, and they must agree on column names and on the serialized types of the two BLOB
 * columns. The merchant id array and the custom attribute map go through SerializationUtils in
 * both directions. getContentUri gives the table URI that LevelUpContentProvider resolves.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.storage.SerializationUtils;

import java.util.HashMap;

/**
 * The app_constants table, keyed by column {@code id}. The merchant ids and custom attributes
 * are stored serialized in BLOB columns.
 */
public final class AppConstantsColumns {

    private AppConstantsColumns() {
    }

    /**
     * @param context a context.
     * @return the URI of the app_constants table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "app_constants");
    }

    /**
     * @param appConstants the app constants.
     * @return their row.
     */
    public static ContentValues toContentValues(final AppConstants appConstants) {
        final ContentValues values = new ContentValues();
        values.put("id", appConstants.getId());
        values.put("name", appConstants.getName());
        values.put("description", appConstants.getDescription());
        values.put("image_url", appConstants.getImageUrl());
        // The int[] written here is what fromCursor deserializes back into an int[].
        values.put("merchant_ids", SerializationUtils.serialize(appConstants.getDisplayMerchantIds()));
        values.put("custom_attributes",
                SerializationUtils.serialize(new HashMap<>(appConstants.getCustomAttributes())));
        return values;
    }

    /**
     * @param cursor a cursor over the app_constants table, at the row to read.
     * @return the app constants of the row.
     */
    public static AppConstants fromCursor(final Cursor cursor) {
        // Every column is looked up by name, so a projection that leaves out any of the six
        // columns makes getColumnIndexOrThrow throw IllegalArgumentException.
        final int[] merchantIds = SerializationUtils.deserialize(
                cursor.getBlob(cursor.getColumnIndexOrThrow("merchant_ids")));
        final HashMap<String, String> customAttributes = SerializationUtils.deserialize(
                cursor.getBlob(cursor.getColumnIndexOrThrow("custom_attributes")));
        // Argument order must match the AppConstants constructor: id, name, description, image
        // URL, merchant ids, custom attributes.
        return new AppConstants(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("description")),
                cursor.getString(cursor.getColumnIndexOrThrow("image_url")), merchantIds, customAttributes);
    }
}
