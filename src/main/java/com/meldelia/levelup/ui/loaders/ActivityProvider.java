package com.meldelia.levelup.ui.loaders;

import androidx.fragment.app.FragmentActivity;

/**
 * Implemented by hosts that loader callbacks ask for their attached activity.
 */
public interface ActivityProvider {

    /**
     * Get the attached activity.
     *
     * @return the attached activity.
     */
    FragmentActivity requireActivity();
}
