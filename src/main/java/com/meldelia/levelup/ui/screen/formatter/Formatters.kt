/*
 * Turns cent amounts and payment cards into display text from the given Context's resources;
 * neither formatter keeps any other state.
 */
package com.meldelia.levelup.ui.screen.formatter

import android.content.Context
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.ui.R

/** An amount in cents and its text. */
data class FormattedAmount(val value: Long, val amountDisplay: String)

/** Formats amounts in cents with the currency symbol, e.g. 1250 as $12.50. */
class MoneyFormatter(private val context: Context) {
    fun format(amount: Long): String = MonetaryValue(amount).getFormattedAmountWithCurrencySymbol(context)
}

/** Describes the card an order is paid with, e.g. "Visa ending in 1234", after the user's credit if any. */
class PaymentCardFormatter(private val context: Context) {
    /**
     * With a balance, the card's description is placed into the credit-then-card format string.
     * Without one it is shown alone, and a null description gives an empty string.
     */
    fun format(card: CreditCard, hasBalance: Boolean, hasOtherCards: Boolean): String =
        if (hasBalance) context.getString(R.string.levelup_order_ahead_review_order_credit_then_card_format,
            card.description) else card.description.orEmpty()
}
