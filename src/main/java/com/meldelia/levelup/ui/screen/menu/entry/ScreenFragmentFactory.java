package com.meldelia.levelup.ui.screen.menu.entry;

import androidx.fragment.app.Fragment;

/** Builds the ui that a single [MenuEntry] represents. */
public interface ScreenFragmentFactory {

    /**
     * Builds the ui to represent the given [menuScreen].
     */
    Fragment createScreenFragment(MenuEntry menuScreen);
}
