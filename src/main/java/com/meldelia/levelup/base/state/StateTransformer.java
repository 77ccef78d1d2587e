package com.meldelia.levelup.base.state;

/**
 * Turns a domain state into an event, such as where to navigate.
 */
public interface StateTransformer<I, O> {
    O transform(I input);
}
