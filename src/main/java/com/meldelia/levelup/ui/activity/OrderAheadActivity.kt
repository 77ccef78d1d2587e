/*
 * Drives the order-ahead menu screen by putting in a new MenuFragment whenever new state arrives.
 * startEstimatedTimeFetcher reads the stored configuration for the cart location and the
 * fulfillment type. fetch loads that location, then its menu and past orders together, and
 * showLoaded or showError turns the outcome into a menu through showMenu. fetchStarted limits the
 * fetch to one run until switchTo changes the type. The fragment's callbacks come back through
 * switchTo, orderAgain and start.
 */
package com.meldelia.levelup.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import com.meldelia.levelup.core.data.LocationRepository
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.net.CachingApiDataSource
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.domain.usecase.HiddenCategoriesUseCase
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase
import com.meldelia.levelup.domain.usecase.RecreateOrderUseCase
import com.meldelia.levelup.domain.usecase.orders.PastOrdersUseCase
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.campaign.IntentUtil
import com.meldelia.levelup.ui.campaign.LocationNames
import com.meldelia.levelup.ui.campaign.ReadyTimeFormatter
import com.meldelia.levelup.ui.fragment.orderahead.AbstractOrderAheadMenuFragment
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivity
import com.meldelia.levelup.ui.screen.timescope.TimescopeLandingActivity
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The order-ahead menu of the older generation for the order in the cart: the menu of the cart's location in
 * tabs (the user's past orders there first), pickup or delivery, the cart total. While the menu screen has no
 * menu, it starts the estimated-time fetch: the location, whose ready-time estimate becomes the title, then its
 * menu for the fulfillment type and the past orders.
 */
class OrderAheadActivity : BaseDrawerActivity() {

    /** The categories of the menu shown, with those flagged hidden; null until a menu is loaded. */
    var configurationData: ConfigurationData? = null
        /**
         * Only showLoaded assigns it, and only after a successful menu load; a failed load keeps
         * the previous value.
         */
        private set

    /** Pickup or delivery as the user switched it; until then, as the stored order has it. */
    private var fulfillmentType: FulfillmentType? = null

    /**
     * Set by the first startEstimatedTimeFetcher call and cleared only by switchTo, so repeated
     * calls do not fetch again.
     */
    private var fetchStarted = false

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_activity_order_ahead)
        if (null == savedInstanceState) {
            // First creation shows a placeholder menu with the default title and pickup; after
            // recreation the restored MenuFragment is kept.
            showMenu(getString(R.string.levelup_title_menu), null, FulfillmentType.PICKUP, null, null, null, null)
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** Loads the location, its menu and past orders once for the fulfillment type, then shows them. */
    fun startEstimatedTimeFetcher() {
        if (fetchStarted) {
            return
        }
        fetchStarted = true
        // The configuration stream is converted from RxJava 1 to RxJava 2, and only its first
        // value is used. A stream that fails or ends empty reaches the error handler, which shows
        // the location error with pickup.
        disposables.add(RxJavaInterop.toV2Observable(OrderAheadRepository(this).configuration).firstOrError()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ configuration ->
                val type = fulfillmentType
                    ?: if (configuration.isDeliveryOrder) FulfillmentType.DELIVERY else FulfillmentType.PICKUP
                val locationId = configuration.cartLocationId
                if (null == locationId) {
                    showError(type, R.string.levelup_menu_message_location_error)
                } else {
                    fetch(locationId, type)
                }
            }, { showError(FulfillmentType.PICKUP, R.string.levelup_menu_message_location_error) }))
    }

    private fun fetch(locationId: Long, type: FulfillmentType) {
        val api = CachingApiDataSource(this, DefaultCacheRetriever())
        disposables.add(LocationRepository(this, api).loadLocation(locationId).subscribe({ location ->
            val menuUrl = if (FulfillmentType.DELIVERY == type) location.deliveryMenuUrl else location.pickupMenuUrl
            if (null == menuUrl) {
                showError(type, if (FulfillmentType.DELIVERY == type) R.string.levelup_menu_message_location_delivery_url_error
                    else R.string.levelup_menu_message_location_pickup_url_error)
                return@subscribe
            }
            // Loading results are filtered out here and for past orders, so each Single takes the
            // first settled result of its use case, whether success or failure.
            val menu = Observable.just(MenuCacheUseCase.MenuRequest(menuUrl, false))
                .compose(MenuCacheUseCase(this, api).transformer())
                .filter { it !is MenuCacheUseCase.MenuResult.MenuResultLoading }.firstOrError()
            // PastOrdersUseCase has an RxJava 1 transformer, so it is applied to an rx.Observable
            // and the result is converted to RxJava 2.
            val orders = RxJavaInterop.toV2Observable(PastOrdersUseCase(this, api).transformer()
                .call(rx.Observable.just(PastOrdersUseCase.PastOrdersRequest(locationId))))
                .filter { it !is PastOrdersUseCase.PastOrdersResult.PastOrdersResultLoading }.firstOrError()
            // zip waits for both Singles, then delivers them together on the main thread.
            disposables.add(Single.zip(menu, orders, BiFunction { menuResult: MenuCacheUseCase.MenuResult,
                ordersResult: PastOrdersUseCase.PastOrdersResult -> Pair(menuResult, ordersResult) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (menuResult, ordersResult) -> showLoaded(location, type, menuResult, ordersResult) })
        }, { showError(type, R.string.levelup_menu_message_location_error) }))
    }

    private fun showLoaded(location: Location, type: FulfillmentType, menuResult: MenuCacheUseCase.MenuResult,
        ordersResult: PastOrdersUseCase.PastOrdersResult) {
        // The ready time is now plus the estimate in minutes, so 15 minutes adds 900000 ms. The
        // Long literal 60_000L makes the product a Long, which keeps large estimates from
        // overflowing Int.
        val title = ReadyTimeFormatter.formatAsapReadyTime(resources,
            Date(System.currentTimeMillis() + location.readyTimeEstimateInMinutes * 60_000L))
        // A minimum amount is passed only for delivery; pickup always gets null.
        val minimum = if (FulfillmentType.DELIVERY == type) location.deliveryMinimumAmount else null
        val locationText = LocationNames.formatMerchantLocationName(location, this)
        // A menu that failed to load still shows the ready-time title and the location, but with
        // the menu error and no categories or orders.
        if (menuResult !is MenuCacheUseCase.MenuResult.MenuResultSuccess) {
            showMenu(title, getString(R.string.levelup_menu_message_menu_error), type, locationText, null, null, minimum)
            return
        }
        val categories = menuResult.menu.categories
        // blockingFirst waits on the calling main thread for the hidden categories of the loaded
        // menu.
        configurationData = ConfigurationData(categories,
            Observable.just(HiddenCategoriesUseCase.HiddenCategoriesRequest(menuResult.menu))
                .compose(HiddenCategoriesUseCase.transformer()).blockingFirst().categories)
        // Past orders are passed only when their load succeeded; otherwise the menu shows without
        // them.
        showMenu(title, null, type, locationText, categories,
            (ordersResult as? PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess)?.orders, minimum)
    }

    private fun showError(type: FulfillmentType, @StringRes error: Int) =
        showMenu(getString(R.string.levelup_title_menu), getString(error), type, null, null, null, null)

    private fun showMenu(title: CharSequence, error: CharSequence?, type: FulfillmentType, locationText: CharSequence?,
        categories: List<MenuCategory>?, orders: List<SuggestedOrder>?, minimum: MonetaryValue?) {
        // Results can arrive after finish, and then no new fragment is committed.
        if (isFinishing) {
            return
        }
        val menu = MenuFragment()
        menu.populateArguments(Bundle(), title, error, type, locationText, categories, orders, minimum)
        // commitAllowingStateLoss lets a late result replace the fragment even after the state was
        // saved, where a plain commit would throw.
        supportFragmentManager.beginTransaction()
            .replace(R.id.levelup_activity_content, menu, AbstractOrderAheadMenuFragment::class.java.name)
            .commitAllowingStateLoss()
    }

    /**
     * Records the user's type and clears fetchStarted, so the fetch runs again for that type.
     */
    internal fun switchTo(type: FulfillmentType) {
        fulfillmentType = type
        fetchStarted = false
        startEstimatedTimeFetcher()
    }

    internal fun orderAgain(order: SuggestedOrder) {
        // The order is recreated on the IO scheduler; once that completes, the review-order screen
        // opens.
        disposables.add(RecreateOrderUseCase(OrderAheadRepository(this), Schedulers.io()).execute(order)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { start(R.string.levelup_activity_review_order) })
    }

    internal fun start(@StringRes action: Int, menuItemId: Long? = null) {
        val intent = IntentUtil.getActivityStartIntent(this, action)
        menuItemId?.let { MenuItemActivity.putMenuItemId(intent, it) }
        startActivity(intent)
    }

    /** The categories of a menu, with those flagged hidden. */
    class ConfigurationData(val categories: List<MenuCategory>, val hiddenCategories: List<MenuCategory>?)

    /** The menu screen of this activity. */
    class MenuFragment : AbstractOrderAheadMenuFragment() {
        override fun onSuggestedOrderSelected(model: SuggestedOrder) = orderAheadActivity.orderAgain(model)

        override fun onMenuItemSelected(model: MenuItem) =
            orderAheadActivity.start(R.string.levelup_activity_menu_item, model.id)

        override fun onDeliveryClicked() = orderAheadActivity.switchTo(FulfillmentType.DELIVERY)

        override fun onPickupClicked() = orderAheadActivity.switchTo(FulfillmentType.PICKUP)

        override fun onReviewOrderClicked() = orderAheadActivity.start(R.string.levelup_activity_review_order)

        /**
         * Opens TimescopeLandingActivity by class, unlike the other actions, which find their
         * target through IntentUtil.
         */
        override fun onLocationPickerClicked() =
            startActivity(Intent(requireContext(), TimescopeLandingActivity::class.java))
    }
}
