/*
 * Loads the location named by the intent's id, then its past orders, and puts a fresh landing page
 * fragment in the content area each time pickup or delivery is chosen. The fragment calls back
 * into this activity. The activity keeps the loaded location and the chosen fulfillment type, and
 * the menu, a reorder and the stored order configuration all read those two values. Until the
 * location has loaded, menu and reorder taps do nothing. The Rx subscriptions are held so that
 * onDestroy can clear them.
 */
package com.meldelia.levelup.ui.activity

import android.content.Intent
import android.os.Bundle
import com.meldelia.levelup.core.data.LocationRepository
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.net.CachingApiDataSource
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.domain.usecase.OrderConfigUseCase
import com.meldelia.levelup.domain.usecase.RecreateOrderUseCase
import com.meldelia.levelup.domain.usecase.orders.PastOrdersUseCase
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.campaign.IntentUtil
import com.meldelia.levelup.ui.campaign.LocationNames
import com.meldelia.levelup.ui.fragment.orderahead.AbstractOrderAheadLandingPageFragment
import com.meldelia.levelup.ui.screen.timescope.TimeScopeNavigator
import com.meldelia.levelup.ui.screen.timescope.TimescopeLandingActivity
import com.meldelia.levelup.ui.screen.timescope.TimescopeNavigationEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/**
 * The order-ahead landing page of the location [putLocationId] gives: the user's past orders there as
 * suggestions, pickup or delivery, on to the menu; the location picker leads to the store and time choice.
 */
class OrderAheadLandingActivity : BaseDrawerActivity() {

    /**
     * Holds the location load of every show call; cleared in onDestroy so a late result does not
     * reach a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    /**
     * Null until a location load succeeds; openMenu and orderAgain do nothing while it is null.
     */
    private var location: Location? = null

    /**
     * The type last passed to show; read by the page arguments and by the stored order
     * configuration.
     */
    private var fulfillmentType = FulfillmentType.PICKUP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_activity_order_ahead_landing)
        // Every creation, recreation included, starts on pickup, because the chosen type is not
        // kept in any saved state.
        show(FulfillmentType.PICKUP)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    internal fun show(type: FulfillmentType) {
        // Set before the load starts, so a menu tap during the reload already uses the new type.
        fulfillmentType = type
        // Without the extra the id is 0, and that id is loaded and queried as it is.
        val locationId = intent.getLongExtra(LOCATION_ID_EXTRA, 0)
        val api = CachingApiDataSource(this, DefaultCacheRetriever())
        disposables.add(LocationRepository(this, api).loadLocation(locationId).subscribe({ loaded ->
            location = loaded
            // Only the first result that is not loading is used; a result other than success still
            // shows the page, with null orders and no error.
            PastOrdersUseCase(this, api).transformer()
                .call(rx.Observable.just(PastOrdersUseCase.PastOrdersRequest(locationId)))
                .first { it !is PastOrdersUseCase.PastOrdersResult.PastOrdersResultLoading }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { result ->
                    val orders = (result as? PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess)?.orders
                    // The delivery minimum goes to the page only for delivery; pickup passes null.
                    showPage(LocationNames.formatMerchantLocationName(loaded, this), orders, null,
                        if (FulfillmentType.DELIVERY == type) loaded.deliveryMinimumAmount else null)
                }
        }, { error -> showPage("", null, error.message, null) }))
    }

    private fun showPage(locationText: String, orders: List<SuggestedOrder>?, error: String?,
        minimum: com.meldelia.levelup.core.model.MonetaryValue?) {
        // A load can finish after the activity has started finishing; no page is added then.
        if (isFinishing) {
            return
        }
        // A new fragment each time, replaced below, so switching the type swaps the whole page.
        val page = LandingPageFragment()
        page.putLandingArguments(Bundle(), fulfillmentType, locationText, orders, error, minimum)
        // Allowing state loss lets a result that arrives after the state was saved still commit.
        supportFragmentManager.beginTransaction().replace(R.id.levelup_activity_content, page).commitAllowingStateLoss()
    }

    internal fun openMenu() {
        location?.let {
            // The configuration is stored before navigating, so the next screen sees this location
            // and type.
            storeOrderConfiguration(it)
            get<TimeScopeNavigator> { parametersOf(this) }
                .navigate(TimescopeNavigationEvent.LocationClicked(it, fulfillmentType))
        }
    }

    /** Puts the past order in the cart's place for this location, then reviews it. */
    internal fun orderAgain(order: SuggestedOrder) {
        location?.let {
            storeOrderConfiguration(it)
            // The review screen starts only after the order has been recreated, and it is started
            // from the main thread.
            disposables.add(get<RecreateOrderUseCase>().execute(order).observeOn(AndroidSchedulers.mainThread())
                .subscribe { startActivity(IntentUtil.getActivityStartIntent(this, R.string.levelup_activity_review_order)) })
        }
    }

    /** Stores the location and fulfillment type in the order configuration, as the timescope landing does. */
    private fun storeOrderConfiguration(location: Location) = get<OrderConfigUseCase>().updateConfig(
        fulfillmentType = fulfillmentType,
        locationId = location.id,
        menuUrl = if (FulfillmentType.DELIVERY == fulfillmentType) location.deliveryMenuUrl else location.pickupMenuUrl,
        timeZone = location.timeZone,
        acceptsTipsOnPickup = location.acceptsTipsOnPickup
    )

    internal fun openLocationPicker() {
        // Passes on the same id, 0 when absent, under the picker's own extra name.
        startActivity(Intent(this, TimescopeLandingActivity::class.java)
            .putExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID", intent.getLongExtra(LOCATION_ID_EXTRA, 0)))
    }

    /** The landing page of this screen. */
    class LandingPageFragment : AbstractOrderAheadLandingPageFragment() {
        /**
         * Valid only while the fragment is attached to this activity; the cast fails under any
         * other host.
         */
        private val host get() = requireActivity() as OrderAheadLandingActivity

        override fun openMenu() = host.openMenu()

        override fun openSuggestedOrder(suggestedOrder: SuggestedOrder) = host.orderAgain(suggestedOrder)

        override fun openLocationPicker() = host.openLocationPicker()

        /**
         * Both toggles reload the location and past orders and replace this fragment with a new
         * one.
         */
        override fun onPickupSelected() = host.show(FulfillmentType.PICKUP)

        override fun onDeliverySelected() = host.show(FulfillmentType.DELIVERY)
    }

    companion object {
        /**
         * Key of the location id extra, written by putLocationId and read by show and
         * openLocationPicker.
         */
        private val LOCATION_ID_EXTRA = Key.extra(OrderAheadLandingActivity::class.java, "locationId")

        /** Sets the location of the landing page. */
        @JvmStatic
        fun putLocationId(intent: Intent, locationId: Long): Intent = intent.putExtra(LOCATION_ID_EXTRA, locationId)
    }
}
