package com.meldelia.levelup.ui.activity;

/**
 * Base of screens that show what only the user may see, such as the payment code. Subclasses hear of
 * changes of the secure state and of the lock; nothing in the app reports either yet.
 */
public abstract class AbstractSecureLevelUpActivity extends BaseDrawerActivity {

    /**
     * @param isSecure true when the screen is in its secure state.
     */
    public void onSecureStateChanged(final boolean isSecure) {
        // No-op by default.
    }

    /**
     * @param isLocked true when the screen is locked and must hide what it shows.
     */
    public abstract void onLockChanged(boolean isLocked);
}
