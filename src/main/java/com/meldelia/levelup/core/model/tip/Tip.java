/*
 * Base of the tip kinds: each keeps one int amount, whose unit its subclass decides, and turns it
 * into a code suffix that starts with its own letter.
 */
package com.meldelia.levelup.core.model.tip;

/**
 * A tip that the payment code carries to the till, after the payment token's data.
 *
 * @param <T> the tip's own type.
 */
public abstract class Tip<T extends Tip<T>> {

    /**
     * The amount in the tip's unit.
     */
    protected final int value;

    protected Tip(final int value) {
        this.value = value;
    }

    /**
     * @return the tip as the code carries it, e.g. {@code P015} for 15 percent.
     */
    public abstract String getCodeSuffix();
}
