package com.meldelia.levelup.ui.fragment;

/**
 * A fragment that hides what it shows while its activity is locked.
 */
public interface LockAwareFragment {

    void onLockChanged(boolean isLocked);
}
