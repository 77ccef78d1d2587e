/*
 * Recomputes the order total from the amount item, discount and fee, then writes it into the
 * amount item and the state's total, and puts the formatted fee in the footer.
 */
package com.meldelia.levelup.ui.screen.revieworder.update

import com.meldelia.levelup.ui.screen.formatter.FormattedAmount
import com.meldelia.levelup.ui.screen.formatter.MoneyFormatter
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderViewState

class TotalReducer(
        private val discount: Long?,
        private val fee: Long,
        private val moneyFormatter: MoneyFormatter
) : UpdateBase() {

    override fun update(viewState: ReviewOrderViewState): ReviewOrderViewState {
        val items = viewState.items
        // Type 16 marks the amount item.
        val amountItem = items.first { x -> x.type == 16 }
        amountItem as ReviewOrderItem.AmountItem
        // A null discount counts as zero; for example amount 1000, discount 200 and fee 150 give
        // 950.
        val total = amountItem.amount.value - (discount ?: 0L) + fee
        return viewState.copy(
                items = items.withReplaced(
                        { x -> x is ReviewOrderItem.Footer },
                        { ReviewOrderItem.Footer.of(moneyFormatter.format(fee)) }
                ).withReplaced(
                        { x -> x.type == 16 },
                        { x ->
                            x as ReviewOrderItem.AmountItem
                            // Only the amount is replaced; copy keeps the item's other fields.
                            x.copy(
                                    amount = FormattedAmount(
                                            total, moneyFormatter.format(total)
                                    )
                            )
                        }
                ),
                total = FormattedAmount(total, moneyFormatter.format(total))
        )
    }
}
