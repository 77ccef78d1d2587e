/*
 * Converts rewards to and from rows of the rewards table, whose URI comes from
 * LevelUpContentProvider. toContentValues writes a row for insertion and fromCursor rebuilds a
 * Reward from the row a cursor stands at. Only the id, the three texts and three flags make the
 * round trip; the other columns get fixed or derived values.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.Reward;

/**
 * The rewards table: the user's rewards, keyed by column id.
 */
public final class RewardProviderHelper {

    private RewardProviderHelper() {
    }

    /**
     * @param context a context.
     * @return the URI of the rewards table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "rewards");
    }

    /**
     * @param reward a reward.
     * @return its row.
     */
    public static ContentValues toContentValues(final Reward reward) {
        final ContentValues values = new ContentValues();
        values.put("id", reward.getId());
        values.put("title", reward.getTitle());
        values.put("description", reward.getDescription());
        values.put("created_at", reward.getCreatedAt());
        values.put("pausable", reward.isPausable());
        values.put("paused", reward.isPaused());
        values.put("transferable", reward.isTransferable());
        // These four columns are not taken from the reward: every row gets the same values, and
        // fromCursor does not read them back.
        values.put("tags", "");
        values.put("transfer_required", false);
        values.put("usable", true);
        values.put("usable_as_credit", false);
        // Derived rather than stored on the model: a paused reward gets false, an unpaused one
        // true.
        values.put("usable_now", !reward.isPaused());
        return values;
    }

    /**
     * @param cursor a cursor at a row of the rewards table.
     * @return the reward of the row.
     */
    public static Reward fromCursor(final Cursor cursor) {
        return new Reward(cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("title")),
                cursor.getString(cursor.getColumnIndexOrThrow("description")),
                cursor.getString(cursor.getColumnIndexOrThrow("created_at")),
                1 == cursor.getInt(cursor.getColumnIndexOrThrow("pausable")),
                1 == cursor.getInt(cursor.getColumnIndexOrThrow("paused")),
                1 == cursor.getInt(cursor.getColumnIndexOrThrow("transferable")));
    }
}
