package com.meldelia.levelup.ui.screen.menu.entry;

import androidx.fragment.app.Fragment;

/** Builds the base ui for the menu flow. */
public interface RootFragmentFactory {

    /** Builds the ui to represent the given [menuRoot]. */
    Fragment createRootFragment(MenuRoot menuRoot);
}
