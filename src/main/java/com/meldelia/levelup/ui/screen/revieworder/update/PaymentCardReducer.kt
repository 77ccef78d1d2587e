/*
 * Rewrites the payment section of the review-order list around a promoted card and marks the state
 * Ready. updateItems relabels the payment header, flags each card as promoted or not, inserts the
 * promoted card after the header if the list lacks it, appends an add-card item when there are no
 * cards, then drops non-promoted cards sharing the promoted card's bin and last4.
 */
package com.meldelia.levelup.ui.screen.revieworder.update

import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.ui.LevelUpResources
import com.meldelia.levelup.ui.screen.formatter.PaymentCardFormatter
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderStatus
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderViewState

class PaymentCardReducer(
        private val promotedCard: CreditCard,
        private val paymentCardFormatter: PaymentCardFormatter,
        private val balance: Long
) : UpdateBase() {

    /**
     * Set at the start of updateItems and read by toHeaderItem in the same pass, so updateItems
     * must run before any header is built.
     */
    private var hasOtherCards = false

    override fun update(viewState: ReviewOrderViewState): ReviewOrderViewState {
        return super.update(viewState).copy(
                status = ReviewOrderStatus.Ready,
                items = updateItems(viewState.items)
        )
    }

    override fun updateItems(items: List<ReviewOrderItem>): List<ReviewOrderItem> {
        val resultList = mutableListOf<ReviewOrderItem>()
        hasOtherCards = filterPaymentCards(items).isNotEmpty()
        var promotedCardFound = false
        // Stays -1 when no header item (type 7) is present, which skips inserting the promoted
        // card.
        var i = -1
        for ((newIndex, item) in items.withIndex()) {
            when (item.type) {
                // Payment header item
                7 -> {
                    resultList.add(
                            toHeaderItem(item)
                    )
                    // Points just after the header; if several headers appear, the last one wins.
                    // Each input item adds exactly one entry, so this is also a valid index in
                    // resultList.
                    i = newIndex + 1
                }
                // Payment card item
                10 -> {
                    item as ReviewOrderItem.PaymentCard
                    val card = item.card
                    val promoted = card.id === promotedCard.id
                    if (promoted) {
                        promotedCardFound = true
                    }
                    resultList.add(
                            toPaymentCardItem(card, promoted)
                    )
                }
                else -> resultList.add(item)
            }
        }
        // Example: header, card A and footer with promoted card B absent gives i = 1, so B is
        // inserted between the header and A.
        if (!promotedCardFound && i >= 0) {
            resultList.add(
                    i,
                    ReviewOrderItem.PaymentCard(promotedCard)
            )
        }
        // hasOtherCards counts type-10 items in the input, so the add-card entry is appended even
        // when the promoted card was just inserted.
        if (!hasOtherCards) {
            resultList.add(ReviewOrderItem.AddPaymentCard)
        }
        return removeMatchingCards(resultList)
    }

    private fun removeMatchingCards(list: List<ReviewOrderItem>): List<ReviewOrderItem> {
        val result = list.toMutableList()
        result.removeAll {
            it is ReviewOrderItem.PaymentCard &&
                    it.card.bin == promotedCard.bin &&
                    it.card.last4 == promotedCard.last4 &&
                    !it.card.isPromoted
        }
        return result
    }

    private fun filterPaymentCards(items: List<ReviewOrderItem>): List<ReviewOrderItem> {
        return items.filter { it.type == 10 }
    }

    private fun toHeaderItem(item: ReviewOrderItem): ReviewOrderItem.HeaderItem {
        return (item as ReviewOrderItem.HeaderItem).copy(
                titleRes = LevelUpResources.Strings.levelup_order_ahead_review_order_payment_card,
                subtitle = paymentCardFormatter.format(
                        promotedCard, balance > 0, hasOtherCards
                )
        )
    }

    /**
     * Copies every field except isPromoted, which is replaced by the flag computed in updateItems.
     */
    private fun toPaymentCardItem(card: CreditCard, isPromoted: Boolean): ReviewOrderItem.PaymentCard {
        return ReviewOrderItem.PaymentCard.of(
                CreditCard(
                        bin = card.bin,
                        isDebit = card.isDebit,
                        description = card.description,
                        expirationMonth = card.expirationMonth,
                        expirationYear = card.expirationYear,
                        id = card.id,
                        last4 = card.last4,
                        nickname = card.nickname,
                        isPromoted = isPromoted,
                        type = card.type
                )
        )
    }
}
