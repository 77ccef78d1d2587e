package com.meldelia.levelup.base.state;

/**
 * Maps a domain state to a view state.
 */
public interface StateMapper<I, O> {
    O map(I input);
}
