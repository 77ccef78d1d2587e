/*
 * One method that performs an action of type T for its caller.
 */
package com.meldelia.levelup.ui.arch.navigation;

/**
 * Carries out actions of type T, such as navigation events.
 */
public interface ActionHandler<T> {
    void handle(T action);
}
