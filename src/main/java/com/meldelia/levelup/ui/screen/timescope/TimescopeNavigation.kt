/*
 * Declares the landing screen's navigation events and the router that acts on them;
 * LocationClicked is the only event, so a when over the sealed class needs that one branch.
 */
package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.OrderConveyance

/** Where the landing screen leads. */
sealed class TimescopeNavigationEvent {
    /** On to the menu of the location, for the fulfillment type. */
    class LocationClicked(val location: Location, val fulfillmentType: OrderConveyance.FulfillmentType) :
        TimescopeNavigationEvent()
}

/** Leads the landing screen on. */
interface TimescopeNavigationRouter {
    fun navigate(event: TimescopeNavigationEvent)
}
