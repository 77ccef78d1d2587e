/*
 * Combines the configuration read before a dollar tip write with the one the write returned. The
 * result is a MonetaryTipUpdated holding the old amount, or null when none was stored, and the new
 * amount.
 */
package com.meldelia.levelup.ui.screen.revieworder.state;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

import rx.functions.Func2;

final class TipDollarsCombiner<T1, T2, R> implements Func2 {
    public static final TipDollarsCombiner INSTANCE = new TipDollarsCombiner();

    TipDollarsCombiner() {
    }

    @Override
    public final Object call(Object oldConfiguration, Object upToDate) {
        OrderAheadConfiguration before = (OrderAheadConfiguration) oldConfiguration;
        OrderAheadConfiguration after = (OrderAheadConfiguration) upToDate;
        MonetaryValue oldTipDollars = before.getTipDollars();
        Long oldValue = oldTipDollars != null ? Long.valueOf(oldTipDollars.getAmount()) : null;
        MonetaryValue newTipDollars = after.getTipDollars();
        // updateTipDollars has just written tip dollars, so a missing value here throws a
        // NullPointerException instead of producing a result.
        if (newTipDollars == null) {
            Intrinsics.throwNpe();
        }
        return new UpdateDatabaseResult.MonetaryTipUpdated(oldValue, newTipDollars.getAmount());
    }
}
