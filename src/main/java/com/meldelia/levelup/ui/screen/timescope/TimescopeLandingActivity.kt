/*
 * Shows a landing screen for one location: map, hours, distance, fulfillment type, delivery fee
 * and ready time, with a button that opens the menu. onCreate inflates the layout and builds a
 * TimescopeViewBinding from the views. It then observes the view model's state and asks it to load
 * a location as pickup. Each new state redraws the binding and re-wires the click listeners.
 * Results from the address and map screens, and picks from the ready-time sheet, go back to the
 * view model, which sends out the next state.
 */
package com.meldelia.levelup.ui.screen.timescope

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.gms.maps.MapView
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.modules.KoinModules
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.BaseDrawerActivity
import com.meldelia.levelup.ui.campaign.IdGenerator
import com.meldelia.levelup.ui.screen.map.view.MapActivity
import com.meldelia.levelup.ui.screen.readytimepicker.view.ReadyTimePickerBottomSheetDialogFragment
import com.meldelia.levelup.ui.screen.selectdeliveryaddress.SelectDeliveryAddressActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.Date

class TimescopeLandingActivity : BaseDrawerActivity(),
    ReadyTimePickerBottomSheetDialogFragment.OnReadyTimeSelectedListener {

    private val viewModel: TimescopeViewModel by viewModel()

    /**
     * Koin resolves the router lazily, using the activity-router qualifier and passing this
     * activity as its parameter.
     */
    private val navigationRouter: TimescopeNavigationRouter by inject(
        qualifier = named(KoinModules.activityNavigationRouterQualifier),
        parameters = {
            parametersOf(this)
        }
    )

    /**
     * These view getters run findViewById on every access, so they only work after setContentView
     * in onCreate.
     */
    private val locationChangeView: TextView
        get() = findViewById(R.id.levelup_timescope_landing_location_change)

    private val conveyancePickerEditView: TextView
        get() = findViewById(R.id.levelup_timescope_landing_conveyance_picker_edit)

    val conveyancePickerLayout: ConstraintLayout
        get() = findViewById(R.id.levelup_timescope_landing_fulfillment_conveyance_picker)

    private val mapView: MapView
        get() = findViewById(R.id.levelup_timescope_landing_map)

    val viewMenuButton: Button
        get() = findViewById(R.id.levelup_timescope_landing_view_menu_button)

    val timePickerLayout: ConstraintLayout
        get() = findViewById(R.id.levelup_timescope_landing_fulfillment_time_picker)

    private val timePickerEditView: TextView
        get() = findViewById(R.id.levelup_timescope_landing_time_picker_edit)

    /**
     * Set in onCreate before the state observer is added, so the observer always finds it
     * initialised.
     */
    lateinit var viewBinding: TimescopeViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.levelup_activity_timescope_menu_landing)

        // The map's lifecycle is driven by hand: created here, straight after the layout is inflated,
        // then started, resumed, paused, stopped and destroyed with the screen. A null bundle means no
        // saved map state is restored.
        mapView.onCreate(null)

        viewBinding = TimescopeViewBinding(
            mainProgress = findViewById(R.id.levelup_timescope_landing_main_progress),
            fulfillmentTypeLabelView = findViewById(R.id.levelup_timescope_landing_fulfillment_label),
            locationNameView = findViewById(R.id.levelup_timescope_landing_location_name),
            locationHoursView = findViewById(R.id.levelup_timescope_landing_location_hours),
            conveyancePickerLabelView = findViewById(
                R.id.levelup_timescope_landing_conveyance_picker_label
            ),
            conveyancePickerEditView = conveyancePickerEditView,
            mapView = mapView,
            gradientView = findViewById(R.id.levelup_timescope_landing_map_gradient),
            conveyancePickerLayout = conveyancePickerLayout,
            deliveryFeeLabelView = findViewById(R.id.levelup_timescope_landing_delivery_fee),
            timePickerLayout = timePickerLayout,
            viewMenuButton = viewMenuButton,
            locationDistanceView = findViewById(R.id.levelup_timescope_landing_location_distance),
            deliveryFeeMinimumLabelView = findViewById(R.id.levelup_timescope_landing_delivery_minimum),
            timePickerLabelView = findViewById(R.id.levelup_timescope_landing_time_picker_label),
            timePickerEditView = timePickerEditView,
            timePickerProgress = findViewById(R.id.levelup_timescope_landing_time_picker_progress),
            conveyancePickerDivider = findViewById(R.id.levelup_timescope_landing_conveyance_divider),
            timePickerDivider = findViewById(R.id.levelup_timescope_landing_time_divider),
            changeLocationView = locationChangeView,
            navigationRouter = navigationRouter
        )

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and only adds
        // underlining to the three tappable texts.
        locationChangeView.paintFlags = locationChangeView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        timePickerEditView.paintFlags = timePickerEditView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        conveyancePickerEditView.paintFlags =
            conveyancePickerEditView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        val toolbar = findViewById<Toolbar>(R.id.levelup_timescope_landing_toolbar)
        setSupportActionBar(toolbar)

        // The toolbar serves as the action bar for the home button only, so its title is cleared.
        supportActionBar?.title = null

        // Every emission replaces the click listeners, so each listener acts on the latest state.
        // A null state is skipped and leaves the previous listeners and binding in place.
        viewModel.viewState.observe(
            this,
            Observer { state ->
                if (state == null) {
                    return@Observer
                }

                val times = state.readyTimes

                // The sheet gets the ready times from the state current when the listener was set.
                // With no readyTimes, an empty list is sent instead.
                timePickerLayout.setOnClickListener {
                    ReadyTimePickerBottomSheetDialogFragment()
                        .apply {
                            arguments = Bundle().apply {
                                // The list is copied into an ArrayList because putSerializable
                                // needs a Serializable value.
                                putSerializable(
                                    ReadyTimePickerBottomSheetDialogFragment.readyTimesArgKey,
                                    ArrayList(times?.readyTimes ?: emptyList())
                                )
                            }
                        }.show(supportFragmentManager, null)
                }

                viewBinding.bind(state)

                val location = state.location
                val fulfillmentType = state.fulfillmentType

                // The location is captured from this state. While it is null, tapping the button
                // does nothing.
                viewMenuButton.setOnClickListener {
                    if (location != null) {
                        navigationRouter.navigate(
                            TimescopeNavigationEvent.LocationClicked(location, fulfillmentType)
                        )
                    }
                }
                // Toggles the fulfillment type. PICKUP becomes DELIVERY, and any other type,
                // including DELIVERY, becomes PICKUP. The view model then emits a new state, which
                // re-wires this listener.
                conveyancePickerLayout.setOnClickListener {
                    viewModel.onFulfillmentSelected(
                        if (state.fulfillmentType == OrderConveyance.FulfillmentType.PICKUP) {
                            OrderConveyance.FulfillmentType.DELIVERY
                        } else {
                            OrderConveyance.FulfillmentType.PICKUP
                        }
                    )
                }
            }
        )

        // The extra is checked first, so locationId is null when the caller passed none. The
        // default given to getLongExtra is only returned if the extra is present but not a long.
        val locationId = if (intent.hasExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID")) {
            intent.getLongExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID", 23442L)
        } else {
            null
        }

        // The first load always asks for pickup, whatever type was last shown.
        viewModel.loadState(
            locationId = locationId,
            fulfillmentType = OrderConveyance.FulfillmentType.PICKUP
        )
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    /**
     * During teardown the map is paused, stopped and destroyed before the superclass call, the
     * mirror of the start-up order where it follows super.
     */
    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    @Suppress("ComplexMethod", "LongMethod")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only an OK result that carries data is used. The address read from it may still be
            // null and is passed on as is.
            DELIVERY_ADDRESS_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && data != null) {
                val userAddress = data.getParcelableExtra<UserAddress?>(
                    SelectDeliveryAddressActivity.getAddressExtraKey()
                )
                viewModel.userAddressReceived(userAddress)
            }
            // The map screen reports a chosen location with RESULT_FIRST_USER rather than
            // RESULT_OK. Only that location's id is passed to loadState.
            MAP_REQUEST_CODE -> if (resultCode == Activity.RESULT_FIRST_USER && data != null) {
                val selectedLocation = data.getParcelableExtra<Parcelable>(
                    MapActivity.LOCATION_EXTRA_KEY
                ) as Location

                viewModel.loadState(
                    locationId = selectedLocation.id
                )
            }
        }
    }

    /**
     * The toolbar's home button acts like back. Every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    companion object {
        private val LOCATION_EXTRA_KEY: String =
            Key.extra(TimescopeLandingActivity::class.java, "androidLocation")

        /**
         * Each request code is taken from IdGenerator once, when the class is initialised, and is
         * then matched in onActivityResult.
         */
        val DELIVERY_ADDRESS_REQUEST_CODE = IdGenerator.generateId()

        val MAP_REQUEST_CODE = IdGenerator.generateId()
    }

    /**
     * A pick marked ASAP reaches the view model as a null date. Otherwise the chosen date is
     * passed through.
     */
    override fun onReadyTimeSelected(isAsap: Boolean, date: Date) = viewModel.onReadyTimeSelected(
        if (isAsap) {
            null
        } else {
            date
        }
    )
}
