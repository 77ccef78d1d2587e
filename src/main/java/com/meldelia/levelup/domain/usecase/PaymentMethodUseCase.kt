/*
 * Runs one card action per call as a single-item Observable on the io scheduler. SetDefault
 * answers Promoted without a refreshed list, while Remove and FetchCards answer with the cards as
 * the server returns them.
 */
package com.meldelia.levelup.domain.usecase

import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.data.source.OrderAheadDataSource
import com.meldelia.levelup.rxjava.SchedulerProvider
import rx.Observable

/**
 * The user's cards: fetch them, make one the default, remove one (then fetch them again). Runs on
 * the io scheduler; a failed request ends the result empty.
 */
class PaymentMethodUseCase(
    private val dataSource: OrderAheadDataSource,
    private val schedulers: SchedulerProvider
) {

    sealed class Action {
        class SetDefault(val card: CreditCard) : Action()
        class Remove(val card: CreditCard) : Action()
        object FetchCards : Action()
    }

    sealed class Result {
        object Promoted : Result()
        class Cards(val cards: List<CreditCard>) : Result()
    }

    fun execute(action: Action): Observable<Result> = Observable.fromCallable<Result> {
        when (action) {
            is Action.SetDefault -> {
                dataSource.promoteCard(action.card)
                Result.Promoted
            }
            is Action.Remove -> {
                dataSource.deleteCard(action.card)
                // Fetched after the delete, so the list reflects the removal.
                Result.Cards(dataSource.cards)
            }
            Action.FetchCards -> Result.Cards(dataSource.cards)
        }
    }.subscribeOn(schedulers.ioScheduler).onErrorResumeNext(Observable.empty())
}
