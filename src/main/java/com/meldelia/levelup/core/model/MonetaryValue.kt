/*
 * Stores an amount in cents with an optional currency symbol and renders it through string
 * resources as whole units and cents. Both public formatting methods and the static helper funnel
 * into one private format routine. The Parcel form is the amount followed by the symbol.
 */
package com.meldelia.levelup.core.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.R

/**
 * An amount of money in cents, with its currency symbol, formatted through the levelup_monetary_value_* strings.
 */
data class MonetaryValue @JvmOverloads constructor(
    val amount: Long,
    val currencySymbol: String? = null
) : Parcelable {

    fun getFormattedAmountWithCurrencySymbol(context: Context): String = format(context, false)

    fun getFormattedCentStrippedAmountWithCurrencySymbol(context: Context): String = format(context, true)

    /**
     * Splits the absolute amount so the sign is chosen by the resource rather than printed by the
     * number. For example, -1050 gives units 10, cents 50 and the negative format with symbol, 10
     * and 50, while 1000 with stripCents gives units 10, cents 0 and the no-decimal format with
     * symbol and 10 only.
     */
    private fun format(context: Context, stripCents: Boolean): String {
        val symbol = currencySymbol ?: DEFAULT_SYMBOL
        val units = Math.abs(amount) / 100
        val cents = Math.abs(amount) % 100
        val negative = amount < 0
        // Cents are dropped only when asked and when they are zero, so 1050 keeps its decimals
        // even when stripping.
        return if (stripCents && cents == 0L) {
            context.getString(
                if (negative) R.string.levelup_monetary_value_no_decimal_negative_format
                else R.string.levelup_monetary_value_no_decimal_format, symbol, units)
        } else {
            context.getString(
                if (negative) R.string.levelup_monetary_value_negative_format
                else R.string.levelup_monetary_value_format, symbol, units, cents)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(amount)
        dest.writeString(currencySymbol)
    }

    override fun describeContents(): Int = 0

    companion object {
        private const val DEFAULT_SYMBOL = "$"

        /**
         * @return the amount in cents formatted with the currency symbol (the default symbol when null).
         */
        @JvmStatic
        fun getFormattedMoney(context: Context, currencySymbol: String?, amount: Long): String =
            MonetaryValue(amount, currencySymbol).getFormattedAmountWithCurrencySymbol(context)

        @JvmField
        val CREATOR = object : Parcelable.Creator<MonetaryValue> {
            override fun createFromParcel(source: Parcel) =
                MonetaryValue(source.readLong(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<MonetaryValue>(size)
        }
    }
}
