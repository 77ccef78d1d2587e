package com.meldelia.levelup.ui.activity;

/**
 * The payment preference selection named by levelup_activity_select_payment_preference_auto_reload.
 */
public class SelectPaymentPreferenceAutoReloadActivity extends SelectPaymentPreferenceActivity {
}
