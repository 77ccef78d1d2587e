package com.meldelia.levelup.ui.screen.menu.view.activity;

/** Listener for dismissing a message shown on the menu. */
public interface MenuMessageDismissListener {

    /**
     * Hides the loading view and shows the menu content if loading is still visible.
     */
    void dismissMessage();
}
