/*
 * Shows an order-ahead menu as a tabbed pager: an optional suggested-orders page, then one grid
 * per menu category, plus a sticky cart footer, a delivery-minimum notice, a pickup/delivery
 * selector and a location picker. Callers fill the arguments with populateArguments before the
 * fragment is created. onCreate reads those arguments back and resolves category IDs against the
 * hosting OrderAheadActivity's configuration, and onViewCreated sets up every view from that
 * state. The cart loader feeds item count and total into the footer, while the configuration
 * loader triggers an address request whose parcelable callback writes the location picker text
 * back. Child grids and the address callback find this fragment by its class name used as the
 * fragment tag, and subclasses handle navigation through the abstract click callbacks.
 */
package com.meldelia.levelup.ui.fragment.orderahead

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.UserAddressList
import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.Request
import com.meldelia.levelup.core.net.request.builder.UserAddressRequestBuilder
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract
import com.meldelia.levelup.core.storage.provider.ContentHelper
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.OrderAheadActivity
import com.meldelia.levelup.ui.adapter.OrderAheadItemAdapter
import com.meldelia.levelup.ui.callback.UserAddressListRefreshCallback
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.AbstractRecyclerViewFragment
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.loader.DbCartLoader
import com.meldelia.levelup.ui.loaders.OrderAheadConfigurationCallbacks
import com.meldelia.levelup.ui.campaign.IdGenerator
import com.meldelia.levelup.cart.CartItem
import com.meldelia.levelup.viewmodel.orderahead.OrderAheadSimpleViewModel

abstract class AbstractOrderAheadMenuFragment : AbstractContentFragment() {

    /**
     * Location picker label; the address callback can replace it, and onViewCreated applies
     * whatever value is held when the view is rebuilt.
     */
    private var locationPickerText: CharSequence? = null
    private var errorText: CharSequence? = null
    private lateinit var fulfillmentType: OrderConveyance.FulfillmentType
    private var deliveryMinimum: MonetaryValue? = null

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private var deliveryMinimumView: LinearLayout? = null
    private var deliveryMinimumMessageView: TextView? = null

    /**
     * Footer view which will display when cart items are selected (sticks to bottom).
     */
    private lateinit var cartFooterView: View
    private lateinit var reviewOrderButton: Button
    private var title: CharSequence? = null
    /**
     * Count and total both come from the cart loader; the footer shows only when the count is
     * positive and the total is non-null.
     */
    private var cartItemCount: Int = 0
    private var cartTotal: MonetaryValue? = null
    /**
     * Read from a boolean resource in onCreate; when true, suggested orders are ignored and the
     * location picker container is hidden.
     */
    private var landingPageEnabled: Boolean = false
    /**
     * Categories resolved in onCreate; stays empty when the category IDs or the activity's
     * configuration data are missing.
     */
    private var menuCategories: List<MenuCategory> = ArrayList()
    private var suggestedOrders: List<SuggestedOrder> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        landingPageEnabled =
                resources.getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled)

        // Throws if no arguments were set, so every instance must be prepared through
        // populateArguments before it is created.
        val arguments = arguments!!

        title = arguments.getCharSequence(titleKey)

        errorText = arguments.getCharSequence(errorTextKey)

        // The cast fails if the key is absent, so populateArguments must have stored a fulfillment
        // type.
        fulfillmentType =
                arguments.getSerializable(fulfillmentTypeKey) as OrderConveyance.FulfillmentType
        locationPickerText = arguments.getCharSequence(locationPickerTextKey)

        deliveryMinimum = arguments.getParcelable(locationDeliveryMinimumKey)

        val menuCategoryIds: List<String>? = arguments.getStringArrayList(menuCategoriesKey)
        // Goes through the orderAheadActivity getter, so the host must already be an
        // OrderAheadActivity here.
        val configurationData = orderAheadActivity.configurationData

        if (menuCategoryIds != null && configurationData != null) {
            // Hidden categories are searched too, so a stored ID is matched whichever of the two
            // lists holds it.
            val allCategories = configurationData.categories.plus(
                    configurationData.hiddenCategories ?: emptyList())

            // The result keeps the configuration's order (visible categories, then hidden ones),
            // not the order of the stored IDs: for IDs ["7", "3"] and categories listed as 3 then
            // 7, category 3 becomes the first tab.
            this.menuCategories = allCategories
                    .filter { menuCategoryIds.contains(it.id.toString()) }
        }

        // With the landing page enabled the list stays empty, which removes the suggested-orders
        // page from the pager.
        if (!landingPageEnabled) {
            this.suggestedOrders =
                    arguments.getParcelableArrayList<SuggestedOrder>(suggestedOrdersKey) ?: emptyList()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.levelup_fragment_order_ahead_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById(R.id.levelup_order_ahead_categories_pager)
        // The adapter reads menuCategories and suggestedOrders directly, so both must be settled
        // in onCreate first; childFragmentManager makes this fragment own the page fragments.
        viewPager.adapter = CategoryPagerAdapter(childFragmentManager)

        tabLayout = view.findViewById(R.id.levelup_order_ahead_categories_tab)

        // Tabs are linked only when at least one category exists; with suggested orders alone the
        // pager still has a page but the tab strip is not attached to it.
        if (menuCategories.isNotEmpty()) {
            tabLayout.setupWithViewPager(viewPager)
        }

        cartFooterView = view.findViewById(R.id.levelup_order_ahead_cart_footer)
        reviewOrderButton = view.findViewById(R.id.levelup_order_ahead_cart_review_order)
        reviewOrderButton.setOnClickListener { onReviewOrderClicked() }

        deliveryMinimumView = view.findViewById(R.id.levelup_order_ahead_delivery_minimum)

        deliveryMinimumMessageView = view.findViewById(R.id.levelup_order_ahead_delivery_minimum_message)

        // The message is filled only when a minimum exists; whether it is visible is decided by
        // updateDeliveryMinimumVisibility.
        deliveryMinimum?.let {
            deliveryMinimumMessageView?.text = getString(
                    R.string.levelup_order_ahead_delivery_minimum_message_format,
                    it.getFormattedAmountWithCurrencySymbol(this.requireActivity()))
        }

        val resources: Resources = resources

        // The selector appears only when delivery is enabled and the landing page is not.
        val showFulfillmentSelector = resources
                .getBoolean(R.bool.levelup_is_order_ahead_delivery_enabled)
                && !resources.getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled)

        val fulfillmentTypeSelector =
                view.findViewById<LinearLayout>(R.id.levelup_order_ahead_fulfillment_type_selector)

        if (showFulfillmentSelector) {
            fulfillmentTypeSelector.visibility = View.VISIBLE

            // Local dispatcher shared by both buttons; any other view ID does nothing.
            fun onFulfillmentClick(view: View) = when (view.id) {
                R.id.levelup_order_ahead_pickup_button -> this.onPickupClicked()
                R.id.levelup_order_ahead_delivery_button -> this.onDeliveryClicked()
                else -> {}
            }

            val pickupButton = view.findViewById<Button>(R.id.levelup_order_ahead_pickup_button)
            pickupButton.setOnClickListener { onFulfillmentClick(it) }
            // The button for the current mode is disabled, so in PICKUP only the delivery button
            // can be tapped and in DELIVERY only the pickup button.
            pickupButton.isEnabled = fulfillmentType != OrderConveyance.FulfillmentType.PICKUP

            val deliveryButton = view.findViewById<Button>(R.id.levelup_order_ahead_delivery_button)
            deliveryButton.setOnClickListener { onFulfillmentClick(it) }
            deliveryButton.isEnabled = fulfillmentType != OrderConveyance.FulfillmentType.DELIVERY
        } else {
            fulfillmentTypeSelector.visibility = View.GONE
        }

        // TextUtils.isEmpty treats both null and an empty string as absent.
        val showLocationPicker = !TextUtils.isEmpty(locationPickerText)

        view.findViewById<TextView>(R.id.levelup_order_ahead_location_picker).apply {
            visibility = when (showLocationPicker) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            setOnClickListener { this@AbstractOrderAheadMenuFragment.onLocationPickerClicked() }
            text = locationPickerText
        }

        view.findViewById<View>(R.id.levelup_order_ahead_menu_header_spacer).apply {
            // Example: selector shown and no picker text gives a visible spacer; once picker text
            // is present the spacer is gone.
            visibility = when (showFulfillmentSelector && !showLocationPicker) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

        // An error replaces the menu: the content layout is hidden rather than removed, so the
        // pager still exists behind the error text.
        if (!TextUtils.isEmpty(errorText)) {
            view.findViewById<TextView>(R.id.levelup_order_ahead_menu_error).apply {
                text = errorText
                visibility = View.VISIBLE
            }

            view.findViewById<LinearLayout>(R.id.levelup_order_ahead_menu_content).apply {
                visibility = View.GONE
            }
        }

        /* Needs to be after deliveryMinimumView has been assigned */
        setCartTotal(cartTotal)

        // The safe call lets layouts without this container skip the step entirely.
        view.findViewById<LinearLayout>(R.id.levelup_order_ahead_location_picker_container)?.apply {
            visibility = when (landingPageEnabled) {
                true -> View.GONE
                false -> View.VISIBLE
            }
        }

        setContentShown(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireActivity().title = title
        // Started after the view exists because onCartItemsLoaded writes to reviewOrderButton and
        // cartFooterView; initLoader reuses an existing loader with the same ID, so a rebuilt view
        // receives the latest cart again.
        LoaderManager.getInstance(this).initLoader(cartLoaderId, null, CartLoaderCallbacks())
    }

    override fun onStart() {
        super.onStart()

        // The configuration loader drives address lookups: DeliveryAddressRequester calls
        // requestAddresses only for delivery orders that have a saved address ID.
        LoaderManager.getInstance(this)
                .initLoader(
                        addressLoaderId,
                        null,
                        DeliveryAddressRequester(requireContext(), this::requestAddresses)
                )
    }

    override fun onResume() {
        super.onResume()
        requireActivity().title = title

        // An empty menu with no error starts the activity's estimated time fetcher on every
        // resume.
        if (menuCategories.isEmpty() && errorText == null) {
            (requireActivity() as OrderAheadActivity).startEstimatedTimeFetcher()
        }
    }

    /**
     * The parent activity as an [OrderAheadActivity].
     */
    protected val orderAheadActivity: OrderAheadActivity
        get() = activity as OrderAheadActivity

    /**
     * A non-null total is formatted with its currency symbol into the button label; a null total
     * leaves the label as it was but still clears the stored total, which hides the footer.
     */
    private fun setCartTotal(cartTotal: MonetaryValue?) {
        if (null != cartTotal) {
            reviewOrderButton.text =
                    getString(R.string.levelup_order_ahead_cart_review_order_format,
                            cartTotal.getFormattedAmountWithCurrencySymbol(requireContext()))
        }

        this.cartTotal = cartTotal
        updateCartFooter()
    }

    /**
     * Sets the footer view either to be visible or gone, depending on whether the current cart
     * is empty or not.
     *
     */
    private fun updateCartFooter() {
        // Both conditions are needed: after a load an empty cart gives a zero total rather than
        // null, so the count is what hides the footer then.
        val showButton = cartItemCount > 0 && cartTotal != null
        cartFooterView.visibility = when (showButton) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        updateDeliveryMinimumVisibility()
    }

    private fun updateDeliveryMinimumVisibility() {
        // Missing totals and minimums count as zero.
        val cartAmount = cartTotal?.amount ?: 0L
        val deliveryMinimumAmount = deliveryMinimum?.amount ?: 0L
        // Shown only for a non-empty cart below the minimum: with a minimum of 1500, totals 1 to
        // 1499 show it while 0 and 1500 or more hide it; with no minimum the range 1..-1 is empty
        // and the notice never shows.
        deliveryMinimumView?.visibility = if (cartAmount in 1..deliveryMinimumAmount - 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Called when the cart loader finishes. Sets the cart item count and the cart total.
     *
     * @param cartItems the cart items.
     */
    private fun onCartItemsLoaded(cartItems: List<OrderAheadCartItem>) {
        // Called by CartLoaderCallbacks on every delivery; the count is stored first because the
        // footer check inside setCartTotal reads it.
        cartItemCount = cartItems.size

        // Sums the raw amounts, e.g. items of 350 and 500 give MonetaryValue(850); an empty cart
        // gives 0, so the total is never null after a load.
        setCartTotal(MonetaryValue(cartItems.fold(0L) { total, item -> total + item.amount.amount }))
    }

    /**
     * Requests an up-to-date list of user addresses to display the most recent address in the
     * title of the location picker button.
     *
     * @param addressId the address's ID.
     */
    private fun requestAddresses(addressId: Long) {
        // A fresh user address request is built each time a delivery address ID arrives.
        val request = UserAddressRequestBuilder(requireContext(),
                DefaultCacheRetriever())
                .build()
        // The callback carries the wanted address ID inside itself as a parcelable object instead
        // of reading it from this fragment later.
        LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(), request,
                MostRecentUserAddressListRefreshCallback(request, addressId,
                        MostRecentUserAddressListRefreshCallback::class.java.name))
    }

    /**
     * Callback when the suggested order grid is about to be selected, and the click should be
     * handled in the activity (for UI).
     *
     * @param model a [SuggestedOrder].
     */
    protected abstract fun onSuggestedOrderSelected(model: SuggestedOrder)

    /**
     * Callback when the menu item grid is about to be selected, and the click should be handled in
     * the activity (for UI).
     *
     * @param model a [com.meldelia.levelup.core.model.orderahead.MenuItem].
     */
    protected abstract fun onMenuItemSelected(model: MenuItem)

    /**
     * Callback when the "delivery" button is clicked so that navigation can be handled by the
     * activity.
     */
    protected abstract fun onDeliveryClicked()

    /**
     * Callback when the "pickup" button is clicked so that navigation can be handled by the
     * activity.
     */
    protected abstract fun onPickupClicked()

    /**
     * Callback when the "review order" button is clicked so that navigation can be handled by the
     * activity.
     */
    protected abstract fun onReviewOrderClicked()

    /**
     * Callback when the location picker button is clicked so that navigation can be handled by the
     * activity.
     */
    protected abstract fun onLocationPickerClicked()

    /**
     * [FragmentPagerAdapter] for the suggested orders tab and the menu category tabs.
     */
    protected inner class CategoryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        // Example: 2 suggested orders and 3 categories give 4 pages; no suggested orders give 3.
        override fun getCount() = when (suggestedOrders.isEmpty()) {
            true -> menuCategories.size
            false -> menuCategories.size + 1 // extra tab for suggested orders
        }

        override fun getItem(position: Int): Fragment {
            when {
                // Page 0 is the suggested-orders grid only when that list is non-empty; otherwise
                // page 0 is the first category.
                suggestedOrders.isNotEmpty() && position == 0 -> {
                    // only return suggested orders fragment when suggested orders are available

                    return OrderAheadSuggestedOrderGridFragmentImpl().apply {
                        populateArguments(Bundle(), suggestedOrders)
                    }
                }
                else -> {
                    // return the menu category fragment the proper index
                    // must offset index if suggested orders exist

                    val menuCategoryIndex = when (suggestedOrders.isNotEmpty()) {
                        // With suggested orders, position 2 maps to category index 1.
                        true -> position - 1
                        else -> position
                    }

                    // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                    // position, and each call builds a new grid from the category's items.
                    return menuCategories[menuCategoryIndex].let { category ->
                        OrderAheadMenuItemGridFragmentImpl().apply {
                            // The description is passed only when it differs from the category
                            // name, so one that just repeats the name becomes null.
                            populateArguments(
                                    Bundle(),
                                    category.items,
                                    category.description.takeIf { it != category.name }
                            )
                        }
                    }
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            var correctedPosition = position

            when {
                suggestedOrders.isNotEmpty() -> {
                    if (position == 0) {
                        return getString(
                                R.string.levelup_order_ahead_suggested_orders_tab_title)
                    }

                    // Same offset as getItem so titles match pages: with suggested orders,
                    // position 1 is titled with menuCategories[0].name.
                    correctedPosition = position - 1 // offset index if suggested orders exist
                }
                else -> {
                    // nothing to do here; intentional noop
                }
            }

            return menuCategories[correctedPosition].name
        }

        // POSITION_NONE tells the ViewPager that no page keeps its place, so all pages are
        // recreated when notifyDataSetChanged is called.
        override fun getItemPosition(`object`: Any) = POSITION_NONE
    }

    /**
     * Grid of order ahead suggested orders.
     */
    open class OrderAheadSuggestedOrderGridFragmentImpl :
            AbstractRecyclerViewFragment<SuggestedOrder>() {
        /**
         * Each suggested order is wrapped in a view model tagged with type 3 before the shared
         * adapter gets it.
         */
        final override fun createAdapter(items: List<SuggestedOrder>): RecyclerView.Adapter<*> {
            val activity = requireActivity()

            return SuggestedOrderAdapter(activity, buildSuggestedOrderModels(items))
        }

        /**
         * Same staggered grid as the menu pages, so both kinds of page share one layout.
         */
        final override fun createLayoutManager() = createMenuLayoutManager(requireContext())

        private inner class SuggestedOrderAdapter(
                context: Context,
                items: List<CartItem>
        ) : OrderAheadItemAdapter(context, items) {


            // Only items tagged 3 are handled; the selection goes to the menu fragment found by
            // its class-name tag, which therefore must be registered under that tag.
            override fun onItemClicked(item: CartItem) {
                when (item.type) {
                    3 -> {
                        @Suppress("UNCHECKED_CAST")
                        val model = (item as OrderAheadSimpleViewModel<SuggestedOrder>).item
                        getInstance(requireActivity())
                                .onSuggestedOrderSelected(model)
                    }
                }
            }
        }

        companion object {
            private fun buildSuggestedOrderModels(
                    models: List<SuggestedOrder>
            ) = ArrayList<CartItem>().apply {
                models.forEach {
                    // The type tag set here is the one onItemClicked checks, so the two must stay
                    // in step.
                    add(OrderAheadSimpleViewModel(3, it))
                }
            }
        }
    }

    /**
     * Grid of the order ahead menu items of one category.
     */
    open class OrderAheadMenuItemGridFragmentImpl : AbstractRecyclerViewFragment<MenuItem>() {
        final override fun createAdapter(items: List<MenuItem>): RecyclerView.Adapter<*> {
            val activity = requireActivity()

            return MenuItemAdapter(activity, buildMenuItemModels(items))
        }

        final override fun createLayoutManager() = createMenuLayoutManager(requireContext())

        private inner class MenuItemAdapter(
                context: Context,
                items: List<CartItem>
        ) : OrderAheadItemAdapter(context, items) {

            override fun onItemClicked(item: CartItem) {
                when (item.type) {
                    // Only items tagged 1, as set by buildMenuItemModels, are forwarded to
                    // onMenuItemSelected; other types are ignored.
                    1 -> {
                        @Suppress("UNCHECKED_CAST")
                        val model = (item as OrderAheadSimpleViewModel<MenuItem>).item
                        getInstance(requireActivity())
                                .onMenuItemSelected(model)
                    }
                }
            }
        }

        companion object {
            private fun buildMenuItemModels(models: List<MenuItem>) = ArrayList<CartItem>().apply {
                models.forEach {
                    // Hidden items are skipped, so a category whose items are all hidden yields an
                    // empty grid.
                    if (!it.isHidden) {
                        add(OrderAheadSimpleViewModel(1, it))
                    }
                }
            }
        }
    }

    /**
     * [LoaderManager.LoaderCallbacks] for [DbCartLoader].
     */
    private inner class CartLoaderCallbacks : LoaderManager.LoaderCallbacks<List<OrderAheadCartItem>> {
        /**
         * Every result, including later reloads of the cart, goes straight to onCartItemsLoaded.
         */
        override fun onLoadFinished(loader: Loader<List<OrderAheadCartItem>>,
                                    data: List<OrderAheadCartItem>) =
                onCartItemsLoaded(data)

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<OrderAheadCartItem>> =
                DbCartLoader(requireContext())

        /**
         * No data is held from the old result, so a reset needs no cleanup.
         */
        override fun onLoaderReset(loader: Loader<List<OrderAheadCartItem>>) = Unit
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment: it finds the fragment
     * through the activity it is given, and its own state survives as a Parcelable.
     */
    private class MostRecentUserAddressListRefreshCallback : UserAddressListRefreshCallback {

        private var addressText: String? = null
        private var addressId: Long? = null

        /**
         * Used when starting the request; the tag goes to the superclass unchanged.
         */
        constructor(request: Request, addressId: Long, tag: String) : super(request, tag) {
            this.addressId = addressId
        }

        /**
         * Reads addressId after the superclass has read its fields, mirroring writeToParcel;
         * changing the order on either side would misread the parcel.
         */
        constructor(source: Parcel) : super(source) {
            addressId = source.readValue(Long::class.java.classLoader) as Long?
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            // writeValue and readValue keep a null ID distinct from any number.
            dest.writeValue(addressId)
        }

        public override fun onUserAddressesLoaded(activity: FragmentActivity, parcelable: Parcelable?,
                                                  performedLoad: Boolean) {

            @Suppress("NAME_SHADOWING")

            val parcelable = (parcelable as UserAddressList?)
            // The superclass gets the cast list first, before the picker is updated.
            super.onUserAddressesLoaded(activity, parcelable, performedLoad)

            // A null list leaves both the picker text and the stored configuration untouched.
            if (parcelable != null) {
                // Matches by ID; an ID absent from the list yields null.
                val userAddress = parcelable.find { it.id == addressId }

                // The cast requires the menu fragment to be present under its class-name tag when
                // the addresses arrive.
                val fragment = activity.supportFragmentManager
                        .findFragmentByTag(AbstractOrderAheadMenuFragment::class.java.name) as AbstractOrderAheadMenuFragment

                // Prefers the nickname and falls back to the street address.
                addressText = userAddress?.nickname ?: userAddress?.streetAddress

                // With no usable address the picker prompts to add one and the delivery address
                // and location IDs in the stored configuration are cleared;
                // DeliveryAddressRequester makes no request while the address ID is null.
                if (addressText == null) {
                    addressText = activity.resources.getString(R.string.levelup_order_ahead_add_an_address)
                    val values = OrderAheadConfigurationContract.Builder()
                            .deliveryAddressId(null)
                            .deliveryLocationId(null)
                            .build()
                    ContentHelper.update(activity.applicationContext,
                            OrderAheadConfigurationContract.getContentUri(activity.applicationContext),
                            values, OrderAheadConfigurationContract.getSelection())
                }

                @Suppress("SENSELESS_COMPARISON")
                fragment.locationPickerText = addressText!!

                // Without a view (destroyed before the callback arrived) the text is kept for the
                // next one, which onViewCreated shows.
                val textView = fragment.view
                        ?.findViewById<TextView>(R.id.levelup_order_ahead_location_picker)

                textView?.text = fragment.locationPickerText
            }
        }

        companion object {
            @JvmField val CREATOR = getCreator(MostRecentUserAddressListRefreshCallback::class.java)
        }
    }

    /**
     * Bridges the configuration loader to requestAddresses through a function reference, so the
     * loader callback needs no fragment type.
     */
    private class DeliveryAddressRequester(
            context: Context,
            private val requestAddresses: (addressId: Long) -> Unit
    ) : OrderAheadConfigurationCallbacks(context) {
        override fun onConfigurationLoaded(configurationData: OrderAheadConfiguration) {
            configurationData.let {
                val addressId = it.deliveryAddressId

                // Pickup orders, and delivery orders without a saved address, trigger no request.
                if (it.isDeliveryOrder && addressId != null) {
                    requestAddresses(addressId)
                }
            }
        }
    }

    companion object {

        /**
         * Every argument key is built through Key.arg with this class, and the same key must be
         * used by populateArguments and onCreate.
         */
        private val errorTextKey = Key.arg(AbstractOrderAheadMenuFragment::class.java,
                "errorText")
        private val locationPickerTextKey = Key.arg(AbstractOrderAheadMenuFragment::class.java,
                "locationPickerText")
        private val locationDeliveryMinimumKey = Key.arg(AbstractOrderAheadMenuFragment::class.java,
                "locationDeliveryMinimum")
        private val titleKey = Key.arg(AbstractOrderAheadMenuFragment::class.java,
                "title")
        private val menuCategoriesKey =
                Key.arg(AbstractOrderAheadMenuFragment::class.java, "menuCategories")
        private val suggestedOrdersKey =
                Key.arg(AbstractOrderAheadMenuFragment::class.java, "suggestedOrders")
        private val fulfillmentTypeKey =
                Key.arg(AbstractOrderAheadMenuFragment::class.java, "fulfillmentType")

        /**
         * [LoaderManager] ID for the cart loader.
         */
        private val cartLoaderId = IdGenerator.generateId()

        /**
         * [LoaderManager] ID for the order ahead configuration loader.
         */
        private val addressLoaderId = IdGenerator.generateId()

        /**
         * Gets the instance of this fragment from the parent activity.
         *
         * @param activity the parent activity.
         * @return the instance.
         */
        fun getInstance(activity: FragmentActivity): AbstractOrderAheadMenuFragment {
            // Returns the fragment registered under this class's name; the cast throws if none is
            // registered, so every caller relies on that tag.
            return activity.supportFragmentManager
                    .findFragmentByTag(AbstractOrderAheadMenuFragment::class.java.name)
                    as AbstractOrderAheadMenuFragment
        }

        /**
         * Creates the appropriate [RecyclerView.LayoutManager] for the total menu display.
         *
         * @return a new [RecyclerView.LayoutManager].
         */
        fun createMenuLayoutManager(context: Context): RecyclerView.LayoutManager {
            // The column count comes from an integer resource, so it can vary by resource
            // qualifier.
            val spanCount = context.resources
                    .getInteger(R.integer.levelup_menu_column_count)

            return StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        }
    }

    /**
     * Populates the arguments for this fragment.
     *
     * @param arguments the [Bundle] to populate.
     * @param title the title.
     * @param errorText the optional error text.
     * @param fulfillmentType the fulfillment type.
     * @param locationPickerText the optional location picker text.
     * @param menuCategories the menu categories in the order they appear in the UI.
     * @param suggestedOrders the suggested orders.
     * @param deliveryMinimum the optional delivery minimum.
     */
    fun populateArguments(
            arguments: Bundle,
            title: CharSequence,
            errorText: CharSequence?,
            fulfillmentType: OrderConveyance.FulfillmentType,
            locationPickerText: CharSequence?,
            menuCategories: List<MenuCategory>?,
            suggestedOrders: List<SuggestedOrder>?,
            deliveryMinimum: MonetaryValue?
    ) {
        // The bundle is attached before it is filled; since it is the same object, the puts below
        // still reach the fragment's arguments.
        this.arguments = arguments
        arguments.apply {
            // Null error or picker text is stored as null and read back as null in onCreate.
            putCharSequence(titleKey, title)
            putCharSequence(errorTextKey, errorText)
            putSerializable(fulfillmentTypeKey, fulfillmentType)
            putCharSequence(locationPickerTextKey, locationPickerText)

            // Hidden categories are dropped and IDs stored as strings to match the toString
            // comparison in onCreate; a null list leaves the key out, so the fragment shows no
            // categories.
            menuCategories?.let { categories ->
                putStringArrayList(menuCategoriesKey,
                        ArrayList<String>(categories
                                .filter { !it.isHidden }
                                .map { it.id.toString() }))
            }

            // A null list leaves the key out, which onCreate reads as an empty list.
            suggestedOrders?.let {
                putParcelableArrayList(suggestedOrdersKey, ArrayList(it))
            }

            // Stored even when null; onCreate then gets null and no minimum notice can appear.
            putParcelable(locationDeliveryMinimumKey, deliveryMinimum)
        }
    }
}
