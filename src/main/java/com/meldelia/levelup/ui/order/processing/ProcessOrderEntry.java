package com.meldelia.levelup.ui.order.processing;

/**
 * Where the processing of an order-ahead order was resumed from.
 */
public enum ProcessOrderEntry {
    PAY_SCREEN
}
