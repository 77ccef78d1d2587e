/*
 * Lets a fragment hear of each user interaction with its activity.
 */
package com.meldelia.levelup.ui.fragment;

/**
 * A fragment that hears of the user's interactions with its activity.
 */
public interface InteractionAwareFragment {

    void onUserInteraction();
}
