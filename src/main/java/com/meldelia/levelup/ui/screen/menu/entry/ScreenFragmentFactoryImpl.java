/*
 * Wraps each MenuEntry in a new MenuScreenFragment, passing the entry through a fresh Bundle.
 * MenuNavigator uses it for drill-down screens that go on the back stack.
 */
package com.meldelia.levelup.ui.screen.menu.entry;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meldelia.levelup.ui.screen.menu.view.screen.MenuScreenFragment;

import kotlin.jvm.internal.Intrinsics;

/** Builds the ui that a single [MenuEntry] represents. */
public final class ScreenFragmentFactoryImpl implements ScreenFragmentFactory {

    @Override
    public final Fragment createScreenFragment(MenuEntry menuEntry) {
        Intrinsics.checkParameterIsNotNull(menuEntry, "menuScreen");

        MenuScreenFragment menuScreenFragment = new MenuScreenFragment();
        menuScreenFragment.setMenuScreenArgument(new Bundle(), menuEntry);

        return menuScreenFragment;
    }
}
