package com.meldelia.levelup.ui.screen.menu.view.activity;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.arch.navigation.ActionHandler;
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent;

/** Navigation actions for the menu activity. */
public final class MenuActivityNavigator {

    /** Router that handles the navigation events. */
    final ActionHandler<ScreenEvent> navigationRouter;
    /** Reference to the view binding */
    final MenuActivityViewBinding viewBinding;

    /**
     * Both fields are read directly by MenuActivityViewBinding: the router for CLEAR_CART and the
     * binding for RETRY.
     */
    public MenuActivityNavigator(final ActionHandler<ScreenEvent> navigationRouter, final MenuActivityViewBinding viewBinding) {

        Intrinsics.checkParameterIsNotNull(navigationRouter, "navigationRouter");
        Intrinsics.checkParameterIsNotNull(viewBinding, "viewBinding");

        this.navigationRouter = navigationRouter;
        this.viewBinding = viewBinding;
    }


}
