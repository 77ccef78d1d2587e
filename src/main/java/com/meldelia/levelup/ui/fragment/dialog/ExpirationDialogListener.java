/*
 * Takes the picked year and month (1 to 12) and hears of every dismissal.
 */
package com.meldelia.levelup.ui.fragment.dialog;

/**
 * Receives the card expiration picked in an {@link ExpirationDialogFragment}.
 */
public interface ExpirationDialogListener {
    void setExpiration(int year, int month);

    void onDialogDismissed();
}
