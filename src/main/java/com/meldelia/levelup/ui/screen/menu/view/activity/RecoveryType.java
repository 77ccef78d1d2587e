package com.meldelia.levelup.ui.screen.menu.view.activity;

/** Actions a user can take to recover from an error. */
public enum RecoveryType {
    /** Clear the cart contents. */
    CLEAR_CART,
    /** No recovery is possible or available. */
    NONE,
    /** Retry the action. */
    RETRY
};
