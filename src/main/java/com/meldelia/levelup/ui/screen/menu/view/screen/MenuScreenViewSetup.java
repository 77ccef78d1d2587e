/*
 * Holds what setupViews needs to choose a layout manager: the context for a linear list, the menu
 * entry whose layout picks list or grid, and the configuration that supplies the grid column
 * count.
 */
package com.meldelia.levelup.ui.screen.menu.view.screen;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.menu.config.MenuConfiguration;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;

public final class MenuScreenViewSetup {

  final Context context;
  final MenuEntry menuScreen;
  final MenuConfiguration menuConfiguration;

  public MenuScreenViewSetup(Context context, MenuEntry menuScreen, MenuConfiguration menuConfiguration) {
    super();
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(menuScreen, "menuScreen");
    Intrinsics.checkParameterIsNotNull(menuConfiguration, "menuConfiguration");
    this.context = context;
    this.menuScreen = menuScreen;
    this.menuConfiguration = menuConfiguration;
  }
}
