/*
 * Rx functions that turn the emission of a review-order write into an UpdateDatabaseResult. Most
 * of them ignore what the stream emits and only signal that the write finished. They build the
 * result from a singleton or from the value captured when the mapper was created. The tip combiner
 * is the one that reads the configurations it is given.
 */
package com.meldelia.levelup.ui.screen.revieworder.state

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration
import rx.functions.Func1
import rx.functions.Func2
import java.util.Date

/** Each value the cart update emits: the menu item was added. */
object MenuItemAddedMapper : Func1<Any?, UpdateDatabaseResult> {
    /**
     * Any emitted value, null included, maps to the same singleton.
     */
    override fun call(added: Any?): UpdateDatabaseResult = UpdateDatabaseResult.MenuItemAdded.INSTANCE
}

/**
 * The instructions come from the constructor, not from the emitted configuration, and a null
 * passes through unchanged.
 */
class InstructionsUpdatedMapper(private val instructions: String?) : Func1<OrderAheadConfiguration, UpdateDatabaseResult> {
    override fun call(configuration: OrderAheadConfiguration): UpdateDatabaseResult =
        UpdateDatabaseResult.InstructionsUpdated(instructions)
}

object ReadyDayUpdatedMapper : Func1<OrderAheadConfiguration, UpdateDatabaseResult> {
    override fun call(configuration: OrderAheadConfiguration): UpdateDatabaseResult =
        UpdateDatabaseResult.ReadyDayUpdated.INSTANCE
}

class ReadyTimeUpdatedMapper(private val readyTime: Date?) : Func1<OrderAheadConfiguration, UpdateDatabaseResult> {
    override fun call(configuration: OrderAheadConfiguration): UpdateDatabaseResult =
        UpdateDatabaseResult.ReadyTimeUpdated(readyTime)
}

class UpsellIdsUpdatedMapper(private val displayedUpsellIds: List<Long>) :
    Func1<OrderAheadConfiguration, UpdateDatabaseResult> {
    override fun call(configuration: OrderAheadConfiguration): UpdateDatabaseResult =
        UpdateDatabaseResult.DisplayedUpsellIdsUpdated(displayedUpsellIds)
}

/** Builds PercentTipUpdated from the configuration before a percent tip write and the one after. */
object TipPercentCombiner : Func2<OrderAheadConfiguration, OrderAheadConfiguration, UpdateDatabaseResult> {
    /**
     * The first argument supplies the old percent and the second the new one, so swapping them
     * reverses the recorded change.
     */
    override fun call(oldConfiguration: OrderAheadConfiguration, upToDate: OrderAheadConfiguration): UpdateDatabaseResult =
        UpdateDatabaseResult.PercentTipUpdated(oldConfiguration.tipPercent, upToDate.tipPercent)
}
