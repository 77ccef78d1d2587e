package com.meldelia.levelup.ui.screen.menu.item;

/**
 * A contract to help compute the visual availability of a model.
 */
public interface Availability {

    /**
     * False makes the item's unavailable indicator visible when bound.
     */
    boolean isAvailable();
}
