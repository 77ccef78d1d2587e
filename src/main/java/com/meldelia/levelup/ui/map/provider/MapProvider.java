/*
 * A holder with no state, made only through its factory method.
 */
package com.meldelia.levelup.ui.map.provider;

/**
 * Provides the map services of the order-ahead screens (built by MapModule).
 */
public final class MapProvider {

    private MapProvider() {
    }

    public static MapProvider newInstance() {
        return new MapProvider();
    }
}
