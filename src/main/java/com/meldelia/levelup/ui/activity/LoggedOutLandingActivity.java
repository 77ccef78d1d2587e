/*
 * Only inflates its layout in onCreate. Everything the screen shows and does, including when it
 * finishes, comes from what that layout holds, not from code in this class.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.ui.R;

/**
 * Screen shown while no account is stored (started by action string levelup_activity_logged_out_landing).
 * It hosts {@link com.meldelia.levelup.ui.fragment.LoginOrRegisterChooserFragment}, which finishes it with
 * RESULT_OK once a registration flow has finished.
 */
public class LoggedOutLandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_logged_out_landing);
    }
}
