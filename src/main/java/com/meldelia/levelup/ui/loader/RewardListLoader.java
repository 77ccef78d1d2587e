/*
 * Reads every stored reward row into one list and turns a null load into an empty list.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.storage.provider.RewardProviderHelper;

/**
 * Loads the stored rewards (see {@link RewardProviderHelper}) in their stored order, and again when they change.
 */
public final class RewardListLoader extends ProviderLoader<RewardList> {

    public RewardListLoader(final Context context) {
        super(context, RewardProviderHelper.getContentUri(context), null, null);
    }

    @Override
    public RewardList loadInBackground() {
        final RewardList rewards = super.loadInBackground();
        // The base gives null when there are no rows; returning an empty list spares callers a
        // null check.
        return null == rewards ? new RewardList() : rewards;
    }

    @Override
    protected RewardList fromCursor(final Cursor cursor) {
        final RewardList rewards = new RewardList();
        // The cursor is already at the first row, so the do-while reads that row before advancing.
        // Three rows give three rewards.
        do {
            rewards.add(RewardProviderHelper.fromCursor(cursor));
        } while (cursor.moveToNext());
        return rewards;
    }
}
