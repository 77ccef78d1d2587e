/*
 * Provides two screen helpers. One fetches and promotes saved cards through the order-ahead data
 * source; the other reads resource strings, builds the money and card formatters, and formats
 * ready times.
 */
package com.meldelia.levelup.ui.screen.data

import android.content.Context
import androidx.annotation.StringRes
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.data.source.OrderAheadDataSource
import com.meldelia.levelup.tip.TipPercentages
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.screen.formatter.MoneyFormatter
import com.meldelia.levelup.ui.screen.formatter.PaymentCardFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The user's data that a screen reads from the API: the saved payment cards. Blocking. */
class ScreenRepository(context: Context) {
    private val cards = OrderAheadDataSource(context)

    fun getCards(): List<CreditCard> = cards.getCards()

    /** Makes the card the user's default. */
    fun promoteCard(card: CreditCard) = cards.promoteCard(card)
}

/** What the app keeps for a screen in its resources: texts, formats and the tip choices. */
class ScreenStorage(context: Context) {
    /**
     * The application context outlives any screen, so keeping it here holds on to no activity.
     */
    private val context = context.applicationContext

    val moneyFormatter = MoneyFormatter(this.context)

    val paymentCardFormatter = PaymentCardFormatter(this.context)

    /** @return the ready time, or as soon as possible when null. */
    fun formatReadyTime(readyTime: Long?): String = if (readyTime == null) {
        context.getString(R.string.levelup_ready_time_picker_asap)
    } else {
        // Joins the day and time patterns with a space and formats with US names in the device's
        // default time zone. The ready time is in epoch milliseconds.
        SimpleDateFormat(context.getString(R.string.levelup_ready_time_picker_day_format) + " " +
            context.getString(R.string.levelup_ready_time_picker_time_format), Locale.US).format(Date(readyTime))
    }

    /**
     * Fills the format arguments into the resource string.
     */
    fun getString(@StringRes resId: Int, vararg arguments: Any?): String = context.getString(resId, *arguments)

    /**
     * Converts the stored tip choices to a list.
     */
    fun getTipPercentages(): List<Int> = TipPercentages.getTipPercentages(context).toList()
}
