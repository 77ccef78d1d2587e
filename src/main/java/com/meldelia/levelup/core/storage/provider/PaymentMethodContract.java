/*
 * Keeps at most one payment method row, built from the API's JSON and turned back into JSON. store
 * wipes the table and inserts one row from the object, reading text, number, boolean and metadata
 * fields by name. fromCursor rebuilds the text and number fields and parses the metadata blob. The
 * two column arrays drive both directions, so a column added to either array is written and read
 * back.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The payment_methods table: the user's current payment method, one row at most. Its metadata
 * column holds the metadata JSON.
 */
public final class PaymentMethodContract {

    /**
     * Text fields are copied with optString, so a field absent from the JSON is stored as an empty
     * string.
     */
    private static final String[] TEXT_COLUMNS = {"description", "payment_preference_type", "type"};

    /**
     * Number fields keep SQL NULL for an absent or null field, and fromCursor turns that NULL back
     * into JSONObject.NULL.
     */
    private static final String[] NUMBER_COLUMNS = {"monthly_billing_day", "monthly_transaction_limit_amount",
            "preload_reload_threshold_amount", "preload_value_amount"};

    private PaymentMethodContract() {
    }

    /**
     * @param context a context.
     * @return the URI of the payment_methods table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "payment_methods");
    }

    /**
     * Replaces the stored payment method.
     *
     * @param context a context.
     * @param json the payment method as the API gives it, or null for none.
     */
    public static synchronized void store(final Context context, final JSONObject json) {
        // Deleting before checking json means a null argument leaves the table empty. Because of
        // that delete, a non-null argument always ends with exactly one row.
        context.getContentResolver().delete(getContentUri(context), null, null);
        if (null == json) {
            return;
        }
        final ContentValues values = new ContentValues();
        for (final String column : TEXT_COLUMNS) {
            values.put(column, json.optString(column));
        }
        for (final String column : NUMBER_COLUMNS) {
            // isNull is true for both a missing field and a JSON null. For example,
            // {"monthly_billing_day": 15} stores 15, and with no such field it stores NULL.
            values.put(column, json.isNull(column) ? null : json.optLong(column));
        }
        // optBoolean gives false when the field is absent.
        values.put("force_two_touch_in_store", json.optBoolean("force_two_touch_in_store"));
        final JSONObject metadata = json.optJSONObject("metadata");
        // Metadata is stored as UTF-8 bytes of its JSON text, with "{}" when there is none. This
        // way fromCursor's parse finds an object for every row that store wrote.
        values.put("metadata", (null == metadata ? "{}" : metadata.toString()).getBytes(StandardCharsets.UTF_8));
        context.getContentResolver().insert(getContentUri(context), values);
    }

    /**
     * @param cursor a cursor at a row of the table.
     * @return the row as the API gave it.
     * @throws JSONException if the metadata column holds no JSON object.
     */
    public static JSONObject fromCursor(final Cursor cursor) throws JSONException {
        final JSONObject json = new JSONObject();
        for (final String column : TEXT_COLUMNS) {
            json.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        for (final String column : NUMBER_COLUMNS) {
            final int index = cursor.getColumnIndexOrThrow(column);
            // NULL columns become JSONObject.NULL, so the key is still present in the result.
            json.put(column, cursor.isNull(index) ? JSONObject.NULL : cursor.getLong(index));
        }
        // Decodes the blob as UTF-8, the same charset store writes with, before parsing it.
        return json.put("metadata", new JSONObject(new String(
                cursor.getBlob(cursor.getColumnIndexOrThrow("metadata")), StandardCharsets.UTF_8)));
    }
}
