package com.meldelia.levelup.ui.screen.menu.entry;

import androidx.fragment.app.Fragment;

/** Describe how we display fragments. */
public interface FragmentNavigation {

    /**
     * Shows the provided [fragment] in a specific way.
     */
    void show(Fragment fragment, boolean addToBackStack);

    final class FragmentNavigationHelper {
        /** Shows the fragment without adding it to the back stack. */
        public static void showWithoutBackStack(FragmentNavigation fragmentNavigation, Fragment fragment) {
            // Used for root screens, which have no earlier menu screen to go back to.
            fragmentNavigation.show(fragment, false);
        }
    }
}
