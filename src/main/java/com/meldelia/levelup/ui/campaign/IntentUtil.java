/*
 * Builds intents whose action string comes from a resource.
 */
package com.meldelia.levelup.ui.campaign;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

/**
 * Intents for activities named by a string resource: the string is the action of the activity's intent filter.
 */
public final class IntentUtil {
    private IntentUtil() {
    }

    /**
     * @return an intent for the action held by {@code actionRes}, limited to this app's package.
     */
    public static Intent getActivityStartIntent(Context context, @StringRes int actionRes) {
        // setPackage limits resolution to activities in this app's own package, so another app
        // declaring the same action is not matched.
        return new Intent(context.getString(actionRes)).setPackage(context.getPackageName());
    }
}
