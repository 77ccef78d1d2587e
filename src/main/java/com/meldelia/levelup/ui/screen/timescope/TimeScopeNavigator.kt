/*
 * Turns a landing-screen event into a start of the order-ahead menu, with the conveyance the menu
 * needs. For delivery it reads the delivery address id from the first cart the repository emits,
 * blocking the calling thread until the cart stream yields. For pickup it uses the clicked
 * location's id.
 */
package com.meldelia.levelup.ui.screen.timescope

import android.content.Intent
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.app.navigation.NavigationHelper
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance
import com.meldelia.levelup.ui.screen.menu.view.activity.OrderAheadMenuActivity

/**
 * Opens the order-ahead menu: pickup at the chosen location, or delivery to the address stored in the
 * order configuration.
 */
class TimeScopeNavigator(
    private val activityNavigationRouter: NavigationHelper,
    private val orderAheadRepository: OrderAheadRepository
) : TimescopeNavigationRouter {
    override fun navigate(event: TimescopeNavigationEvent) {
        when (event) {
            is TimescopeNavigationEvent.LocationClicked -> {
                val conveyance = if (OrderConveyance.FulfillmentType.DELIVERY == event.fulfillmentType) {
                    // first() throws if the stream completes without emitting. An empty cart list
                    // or a null address id falls back to 0.
                    Conveyance.DeliveryConveyance(orderAheadRepository.cart().toBlocking().first()
                        .firstOrNull()?.deliveryAddressId ?: 0L)
                } else {
                    Conveyance.PickupConveyance(event.location.id)
                }
                val intent = Intent(activityNavigationRouter.activity, OrderAheadMenuActivity::class.java)
                // The conveyance must be on the intent before the activity is started.
                OrderAheadMenuActivity.Companion.putConveyance(intent, conveyance)
                activityNavigationRouter.startActivity(intent)
            }
        }
    }
}
