/*
 * Maps action strings to post-login actions, matching case-insensitively, so "ADD_PAYMENT_METHOD"
 * also gives ADD_PAYMENT_METHOD; fromString returns null when no constant matches, and toString
 * returns the stored string.
 */
package com.meldelia.levelup.ui.campaign;

import androidx.annotation.NonNull;

public enum PostLoginAction {
    ADD_PAYMENT_METHOD("add_payment_method");

    private final String value;

    public static PostLoginAction fromString(@NonNull final String action) {
        for(final PostLoginAction plAction : PostLoginAction.values()) {
            if (plAction.value.equalsIgnoreCase(action)) {
                return plAction;
            }
        }

        return null;
    }

    PostLoginAction(final String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
