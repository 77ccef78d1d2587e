/*
 * Writes a TimescopeViewState onto a fixed set of views each time bind runs, deriving every view
 * from the state alone. The stage decides the spinners, whether the ready-time row shows and
 * whether the menu button works. The fulfillment type decides the labels, the change link and the
 * delivery minimum. The change link starts address selection for a result under the landing
 * activity's request code, so the chosen address returns through that activity.
 */
package com.meldelia.levelup.ui.screen.timescope

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.MapView
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.screen.selectdeliveryaddress.SelectDeliveryAddressActivity
import java.text.DateFormat

/**
 * Shows the landing screen's state: the store with its hours and distance, pickup or delivery (with the
 * address, which the change link picks), the ready time and the delivery minimum; the menu button
 * works once the ready times are there.
 */
class TimescopeViewBinding(
    private val mainProgress: ProgressBar,
    private val fulfillmentTypeLabelView: TextView,
    private val locationNameView: TextView,
    private val locationHoursView: TextView,
    private val conveyancePickerLabelView: TextView,
    private val conveyancePickerEditView: TextView,
    private val mapView: MapView,
    private val gradientView: View,
    private val conveyancePickerLayout: ConstraintLayout,
    private val deliveryFeeLabelView: TextView,
    private val timePickerLayout: ConstraintLayout,
    private val viewMenuButton: Button,
    private val locationDistanceView: TextView,
    private val deliveryFeeMinimumLabelView: TextView,
    private val timePickerLabelView: TextView,
    private val timePickerEditView: TextView,
    private val timePickerProgress: ProgressBar,
    private val conveyancePickerDivider: View,
    private val timePickerDivider: View,
    private val changeLocationView: TextView,
    private val navigationRouter: TimescopeNavigationRouter
) {
    fun bind(state: TimescopeViewState) {
        val context = locationNameView.context
        val stage = state.stage
        val delivery = OrderConveyance.FulfillmentType.DELIVERY == state.fulfillmentType
        val location = state.location

        // The main spinner shows only while a location is being chosen and none is set yet.
        mainProgress.visibility = visibleIf(TimescopeStage.SELECT_LOCATION == stage && null == location)
        fulfillmentTypeLabelView.setText(
            if (delivery) R.string.levelup_timescope_landing_delivery_from else R.string.levelup_timescope_landing_pickup_at)
        // In the error stage the name row shows the error text instead of a location name.
        locationNameView.text = if (TimescopeStage.ERROR == stage) state.error else location?.name
        locationHoursView.text = location?.hours
        val distance = TimescopeViewState.distanceToUser(state)
        // Divides by 1609.344 meters per mile, so 3218.688 becomes 2.0 before formatting; no
        // distance leaves the text empty.
        locationDistanceView.text = distance?.let { context.getString(R.string.levelup_timescope_landing_distance_format, it / METERS_PER_MILE) }

        conveyancePickerLabelView.setText(R.string.levelup_timescope_landing_conveyance_label)
        // Pickup ignores any address, and delivery without an address shows the plain delivery
        // label.
        conveyancePickerEditView.text = when {
            !delivery -> context.getString(R.string.levelup_timescope_landing_pickup)
            null == state.chosenAddress -> context.getString(R.string.levelup_timescope_landing_delivery)
            else -> context.getString(R.string.levelup_timescope_landing_delivery_to, state.chosenAddress.streetAddress)
        }
        changeLocationView.visibility = visibleIf(delivery)
        // A new listener replaces the old one on every bind. The view's context must be an
        // Activity, or the cast throws.
        changeLocationView.setOnClickListener {
            val activity = it.context as Activity
            activity.startActivityForResult(Intent(activity, SelectDeliveryAddressActivity::class.java),
                TimescopeLandingActivity.DELIVERY_ADDRESS_REQUEST_CODE)
        }

        // The fee label is hidden in every state.
        deliveryFeeLabelView.visibility = View.GONE
        val minimum = location?.deliveryMinimumAmount
        // For pickup the minimum text is still set below but stays hidden.
        deliveryFeeMinimumLabelView.visibility = visibleIf(delivery && null != minimum)
        deliveryFeeMinimumLabelView.text = minimum?.let {
            context.getString(R.string.levelup_timescope_landing_delivery_minimum_format,
                it.getFormattedAmountWithCurrencySymbol(context))
        }

        timePickerLabelView.setText(R.string.levelup_timescope_landing_time_label)
        timePickerProgress.visibility = visibleIf(TimescopeStage.LOADING_READY_TIMES == stage)
        // No selected ready time shows the ASAP label; otherwise the time appears in the device
        // locale's short format.
        timePickerEditView.text = state.selectedReadyTime?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(it) }
            ?: context.getString(R.string.levelup_timescope_landing_asap)
        timePickerLayout.visibility = visibleIf(TimescopeStage.SELECT_READY_TIME == stage)
        // Copies the layout's visibility, so it must come after the line above.
        timePickerDivider.visibility = timePickerLayout.visibility
        viewMenuButton.isEnabled = TimescopeStage.SELECT_READY_TIME == stage
    }

    private companion object {
        const val METERS_PER_MILE = 1609.344f

        /**
         * Uses GONE rather than INVISIBLE, so hidden views take no space in the layout.
         */
        fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
    }
}
