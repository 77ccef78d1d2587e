package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.core.model.orderahead.ReadyTimes
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import java.util.Date

/** The state with the given values changed. */
internal fun TimescopeViewState.copy(
    location: Location? = this.location,
    fulfillmentType: OrderConveyance.FulfillmentType = this.fulfillmentType,
    userAddresses: List<UserAddress>? = this.userAddresses,
    chosenAddress: UserAddress? = this.chosenAddress,
    readyTimes: ReadyTimes? = this.readyTimes,
    selectedReadyTime: Date? = this.selectedReadyTime,
    error: String? = this.error,
    userLocation: android.location.Location? = this.userLocation,
    suggestedOrders: List<SuggestedOrder>? = this.suggestedOrders
): TimescopeViewState = TimescopeViewState.`copy$default`(this, location, fulfillmentType, userAddresses,
    chosenAddress, readyTimes, selectedReadyTime, error, userLocation, suggestedOrders, 0)
