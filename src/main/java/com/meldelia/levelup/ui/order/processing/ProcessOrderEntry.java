/*
 * Two constants naming where processing starts; reordering them changes their ordinals.
 */
package com.meldelia.levelup.ui.order.processing;

/**
 * Where the processing of an order-ahead order starts from: the review order (the priced order to place) or
 * the pay screen (the pending order to follow).
 */
public enum ProcessOrderEntry {
    ORDER_AHEAD,
    PAY_SCREEN
}
