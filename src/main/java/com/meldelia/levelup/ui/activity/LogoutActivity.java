/*
 * Calls CookieHelper.clearCookies, starts the activity named by levelup_activity_main, and
 * finishes itself, so it never shows a screen of its own.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IntentUtil;

/**
 * The logout screen named by {@code levelup_activity_logout}: clears the cookies and the stored data (the access
 * token with it), then opens the main activity, which shows the logged-out landing.
 */
public final class LogoutActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CookieHelper.clearCookies(this);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so Back
        // cannot return to screens opened before logout.
        startActivity(IntentUtil.getActivityStartIntent(this, R.string.levelup_activity_main)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
