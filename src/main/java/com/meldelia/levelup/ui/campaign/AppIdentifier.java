/*
 * Reads the app id from an integer resource, so each build sets it through its resources; the int
 * is widened to long.
 */
package com.meldelia.levelup.ui.campaign;

import android.content.Context;

import com.meldelia.levelup.ui.R;

/**
 * The LevelUp app id of this build (integer resource levelup_app_id).
 */
public final class AppIdentifier {
    private AppIdentifier() {
    }

    public static long getAppId(Context context) {
        return context.getResources().getInteger(R.integer.levelup_app_id);
    }
}
