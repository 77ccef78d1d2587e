/*
 * Confirms a scanned receipt with the action bar hidden. Its one button returns RESULT_OK together
 * with the launching intent and then closes the screen, while the back key is ignored.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meldelia.levelup.ui.LevelUpResources;

import java.util.HashMap;

/**
 * Activity that confirms that a user has scanned a receipt.
 */
public class ScanReceiptConfirmationActivity extends BaseDrawerActivity {
    /**
     * Maps view ids to looked-up views. It is created lazily and starts empty on each new
     * instance.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LevelUpResources.layout.levelup_activity_scan_receipt_confirmation);

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        // Look the button up through the view cache.
        int buttonId = LevelUpResources.id.levelup_scan_receipt_confirmation_button;
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // On a fresh instance the cache is empty, so the first lookup falls back to findViewById
        // and stores the result.
        View button = viewCache.get(buttonId);
        if (button == null) {
            button = findViewById(buttonId);
            viewCache.put(buttonId, button);
        }

        ((Button) button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Hands back the same intent the activity was started with as the result
                        // data.
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored on this screen.
        return;
    }
}
