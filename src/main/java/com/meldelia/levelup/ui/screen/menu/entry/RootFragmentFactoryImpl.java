/*
 * Maps a MenuRoot to its fragment. A drill-down becomes a MenuScreenFragment carrying its entry,
 * and a pager becomes a MenuPagerFragment carrying location id, menu URL and ready time.
 */
package com.meldelia.levelup.ui.screen.menu.entry;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meldelia.levelup.ui.screen.menu.view.pager.MenuPagerFragment;
import com.meldelia.levelup.ui.screen.menu.view.screen.MenuScreenFragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/** Picks the correct ui from a [MenuRoot]. */
public final class RootFragmentFactoryImpl implements RootFragmentFactory {

    @Override
    public final Fragment createRootFragment(MenuRoot menuRoot) {
        Intrinsics.checkParameterIsNotNull(menuRoot, "menuRoot");
        // Pager is handled inside the negated check. Any subclass other than DrillDown or Pager
        // reaches the throw, so a new MenuRoot variant needs its own branch here.
        if (!(menuRoot instanceof MenuRoot.DrillDown)) {
            if (menuRoot instanceof MenuRoot.Pager) {
                MenuPagerFragment menuPagerFragment = new MenuPagerFragment();
                menuPagerFragment.putPagerArguments(new Bundle(), ((MenuRoot.Pager) menuRoot).locationId, ((MenuRoot.Pager) menuRoot).menuUrl, ((MenuRoot.Pager) menuRoot).selectedReadyTime);
                return menuPagerFragment;
            }
            throw new NoWhenBranchMatchedException();
        }
        MenuScreenFragment menuScreenFragment = new MenuScreenFragment();
        menuScreenFragment.setMenuScreenArgument(new Bundle(), ((MenuRoot.DrillDown) menuRoot).screen);
        return menuScreenFragment;
    }
}
