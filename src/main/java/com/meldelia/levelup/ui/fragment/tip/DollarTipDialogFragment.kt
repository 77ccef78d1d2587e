/*
 * Asks for a tip in a dialog with one decimal number field. OK converts the text to cents and
 * passes a MonetaryValue to the hosting activity; Cancel does nothing.
 */
package com.meldelia.levelup.ui.fragment.tip

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.ui.R

/**
 * Asks for a tip in dollars and hands it to the activity, which implements [Listener].
 */
class DollarTipDialogFragment : DialogFragment() {

    interface Listener {
        fun onTipSelected(tipAmount: MonetaryValue)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val amount = EditText(requireContext()).apply {
            // A fixed id lets the framework save and restore the typed text when the dialog is
            // recreated.
            id = R.id.levelup_dollar_tip_amount
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        // Text that does not parse, such as an empty field, closes the dialog without a callback.
        // 2.5 becomes 250 cents, and toLong drops any digits past the cent.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.levelup_dollar_tip_title)
            .setView(amount)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                amount.text.toString().toBigDecimalOrNull()?.let {
                    (activity as Listener).onTipSelected(MonetaryValue(it.movePointRight(2).toLong()))
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
