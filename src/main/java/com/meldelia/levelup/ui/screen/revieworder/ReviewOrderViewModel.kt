/*
 * Runs the review-order screen. Each load works on the io scheduler: it reads the screen settings
 * and the stored order configuration, settles the tip, prices the cart and caches the result under
 * cacheKey. It then builds the rows and status into a view state that is published on the main
 * thread. User events do one of three things: change the stored order through ReviewOrderEffects
 * and reload, update the state directly, or emit a navigation. The tip field is shared between the
 * main thread, where the user changes it, and the io thread, where the first load fills it.
 */
package com.meldelia.levelup.ui.screen.revieworder

import androidx.lifecycle.ViewModel
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration
import com.meldelia.levelup.core.net.ApiErrorType
import com.meldelia.levelup.data.orderahead.OrderAheadException
import com.meldelia.levelup.data.orderahead.ProposedOrder
import com.meldelia.levelup.rxjava.SchedulerProvider
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.lifecycle.ViewEventLiveData
import com.meldelia.levelup.ui.lifecycle.ViewEventLiveDataKt
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveData
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveDataKt
import com.meldelia.levelup.ui.screen.data.ScreenRepository
import com.meldelia.levelup.ui.screen.data.ScreenStorage
import com.meldelia.levelup.ui.screen.formatter.FormattedAmount
import com.meldelia.levelup.ui.screen.revieworder.state.OrderAction
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderDependencies
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderEffects
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderStateLoader
import com.meldelia.levelup.ui.screen.revieworder.update.ErrorMessageUpdate
import com.meldelia.levelup.ui.screen.revieworder.update.ItemInstructionsUpdate
import com.meldelia.levelup.ui.screen.revieworder.update.PaymentCardReducer
import com.meldelia.levelup.ui.screen.revieworder.update.TotalReducer
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription
import java.util.UUID

/**
 * Where the review-order screen goes: a message, the add-card screen, the dollar tip dialog, or away (the
 * cart is cleared).
 */
sealed class ReviewOrderNavigation {
    data class Message(val message: String) : ReviewOrderNavigation()
    object AddCard : ReviewOrderNavigation()
    object DollarTip : ReviewOrderNavigation()
    object Close : ReviewOrderNavigation()
}

/**
 * The review-order screen: prices the cart on the API (with the tip, ready time and instructions of the stored
 * configuration), keeps the priced order in the order-ahead cache under the state's key for the processing
 * screen, and shows its lines, instructions, ready time, tip, the user's cards and the total.
 */
class ReviewOrderViewModel(
    private val dependencies: ReviewOrderDependencies,
    private val screenRepository: ScreenRepository,
    private val screenStorage: ScreenStorage,
    private val schedulers: SchedulerProvider
) : ViewModel() {

    private val repository = dependencies.orderAheadRepository
    private val effects = ReviewOrderEffects(repository, schedulers)
    private val loader = ReviewOrderStateLoader(repository, DefaultSettings(dependencies))
    /**
     * The same key goes into the view state and into every cache put, so a reader of the state can
     * find the priced order. A fresh key is made only when none is handed in.
     */
    private val cacheKey = dependencies.cacheKey ?: UUID.randomUUID().toString()
    /**
     * Seeded with an empty loading state and a zero total, so states.value is never null when
     * load, failed and viewStateOf copy it.
     */
    private val states = BehaviorSubject.create(ReviewOrderViewState(emptyList(), ReviewOrderStatus.Loading,
        FormattedAmount(0, screenStorage.moneyFormatter.format(0)), cacheKey))
    /**
     * A PublishSubject delivers each navigation only to those subscribed at that moment.
     */
    private val navigations = io.reactivex.subjects.PublishSubject.create<ReviewOrderNavigation>()
    private val subscriptions = CompositeSubscription()

    /** The tip of the order; the stored or default one until the user chooses. */
    @Volatile
    private var tip: ReviewOrderTipState? = null

    val viewState: ViewStateLiveData<ReviewOrderViewState> = ViewStateLiveDataKt.toLiveData(states)

    val navigation: ViewEventLiveData<ReviewOrderNavigation> = ViewEventLiveDataKt.toLiveData(navigations)

    init {
        load()
    }

    fun dispatch(event: ReviewOrderEvent) {
        when (event) {
            is ReviewOrderEvent.ShowMessage -> navigations.onNext(ReviewOrderNavigation.Message(event.message))
            is ReviewOrderEvent.TipChanged -> event.tip.filter { it.isDigit() }.toLong().let {
                changeTip(ReviewOrderTipState.Dollars(it), OrderAction.MonetaryTip(it))
            }
            is ReviewOrderEvent.TipPercentChosen ->
                changeTip(ReviewOrderTipState.Percent(event.percent), OrderAction.PercentTip(event.percent))
            ReviewOrderEvent.CustomTipClicked -> navigations.onNext(ReviewOrderNavigation.DollarTip)
            is ReviewOrderEvent.InstructionsChanged -> {
                // The row updates at once; the effect's result and errors are ignored, and no
                // reload follows.
                states.onNext(ItemInstructionsUpdate(event.instructions).update(states.value))
                subscriptions.add(effects.handle(OrderAction.Instructions(event.instructions)).subscribe({}, {}))
            }
            is ReviewOrderEvent.CardChosen -> subscriptions.add(Observable.fromCallable {
                screenRepository.promoteCard(event.card)
            }.subscribeOn(schedulers.ioScheduler).observeOn(schedulers.mainThreadScheduler)
                .subscribe({ load() }, { load() }))
            ReviewOrderEvent.AddCardClicked -> navigations.onNext(ReviewOrderNavigation.AddCard)
            // The screen closes once the effect for the Nothing action emits.
            ReviewOrderEvent.ClearCart -> subscriptions.add(effects.handle(OrderAction.Nothing.INSTANCE)
                .observeOn(schedulers.mainThreadScheduler)
                .subscribe { navigations.onNext(ReviewOrderNavigation.Close) })
            is ReviewOrderEvent.CardAdded, ReviewOrderEvent.OrderProcessed, ReviewOrderEvent.Retry -> load()
        }
    }

    override fun onCleared() {
        // Unsubscribes pending loads and effects, so their results no longer reach the subjects.
        subscriptions.clear()
    }

    private fun changeTip(tip: ReviewOrderTipState, action: OrderAction) {
        // Set before the effect runs, so the reload that follows uses the user's choice instead of
        // the stored tip. The reload runs after success and failure alike.
        this.tip = tip
        subscriptions.add(effects.handle(action).observeOn(schedulers.mainThreadScheduler).subscribe({ load() },
            { load() }))
    }

    private fun load() {
        // Existing rows stay on screen while the status shows Loading.
        states.onNext(states.value.copy(status = ReviewOrderStatus.Loading))
        subscriptions.add(Observable.fromCallable { loadOrder() }
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainThreadScheduler)
            .subscribe({ states.onNext(it) }, { states.onNext(failed(it)) }))
    }

    private fun loadOrder(): ReviewOrderViewState {
        // These blocking reads run on the io scheduler, where load subscribes.
        val settings = loader.loadOrderState().toBlocking().first()
        val stored = repository.getConfiguration().toBlocking().first()
        // The first load takes the stored or default tip and keeps it in tip; later loads reuse
        // that value or the user's choice.
        val tip = this.tip ?: storedTip(settings.tip, stored).also { this.tip = it }
        val order = dependencies.dataStore.proposeOrder(stored, repository.items().toBlocking().first(), tip)
        // Cached before the state is built, so the cache holds the same order the screen shows.
        dependencies.cache.put(cacheKey, order)
        return viewStateOf(settings, stored, tip, order, screenRepository.getCards())
    }

    private fun viewStateOf(
        settings: ReviewOrderConfiguration,
        stored: OrderAheadConfiguration,
        tip: ReviewOrderTipState,
        order: ProposedOrder,
        cards: List<CreditCard>
    ): ReviewOrderViewState {
        val money = screenStorage.moneyFormatter
        val promoted = cards.firstOrNull { it.isPromoted }
        // Rows come in this order: cart lines, instructions, the ready time if the picker is
        // enabled, the tip unless it is None, the payment header, the cards, an add-card row when
        // there are none, then the total and the fee. All cards show when none is promoted or
        // multiple cards are enabled; otherwise only the promoted card shows. The total row is
        // subtotal plus tip, so 1000 and 150 give 1150.
        val items = order.lines.map { ReviewOrderItem.CartLine(it.name, it.quantity, money.format(it.amount)) } +
            listOfNotNull(
                ReviewOrderItem.Item(stored.specialInstructions),
                if (settings.readyTimePickerEnabled) ReviewOrderItem.ReadyTime(screenStorage.formatReadyTime(stored.readyTime)) else null,
                if (tip == ReviewOrderTipState.None) null else ReviewOrderItem.Tip(screenStorage.getTipPercentages(),
                    (tip as? ReviewOrderTipState.Percent)?.percent, money.format(order.tip)),
                ReviewOrderItem.HeaderItem(R.string.levelup_order_ahead_review_order_payment_card, null)
            ) +
            (if (promoted == null || settings.isMultipleCardsEnabled) cards else listOf(promoted))
                .map { ReviewOrderItem.PaymentCard(it) } +
            (if (cards.isEmpty()) listOf(ReviewOrderItem.AddPaymentCard) else emptyList()) +
            ReviewOrderItem.AmountItem(FormattedAmount(order.subtotal + order.tip,
                money.format(order.subtotal + order.tip))) +
            ReviewOrderItem.Footer(money.format(order.fee))
        var state = states.value.copy(items = items)
        if (promoted != null) {
            state = PaymentCardReducer(promoted, screenStorage.paymentCardFormatter, order.discount).update(state)
        }
        state = TotalReducer(order.discount, order.fee, money).update(state)
        // No cards asks the user to add one, cards with none promoted ask the user to select one,
        // and a promoted card makes the order Valid.
        return state.copy(status = when {
            cards.isEmpty() -> ReviewOrderStatus.AddCard
            promoted == null -> ReviewOrderStatus.SelectCard
            else -> ReviewOrderStatus.Valid
        })
    }

    /** A dollar or percent tip the user stored, else the default. */
    private fun storedTip(default: ReviewOrderTipState, stored: OrderAheadConfiguration) = when {
        // Precedence: None stays None, then a stored dollar tip, then a stored percent above 0,
        // then a Custom default as Dollars, then the default itself. With no stored dollars, a
        // percent of 0 and a default of Custom(200), the result is Dollars(200).
        default == ReviewOrderTipState.None -> default
        stored.tipDollars != null -> ReviewOrderTipState.Dollars(stored.tipDollars.amount)
        stored.tipPercent > 0 -> ReviewOrderTipState.Percent(stored.tipPercent)
        default is ReviewOrderTipState.Custom -> ReviewOrderTipState.Dollars(default.defaultCustomTip)
        else -> default
    }

    /**
     * The API refused the order: its reason ends the review (abort or clear the cart). Otherwise the order could
     * not be loaded: the error shows with retry.
     */
    private fun failed(error: Throwable): ReviewOrderViewState {
        // Only an OrderAheadException carries an API error type; any other error leaves the type
        // null and so shows the retryable error.
        val type = (error as? OrderAheadException)?.error?.type
        // A network or server type, like a null type, shows the load error with retry. Any other
        // API type ends the review with the refused title and the error's message.
        return if (type != null && type != ApiErrorType.ERROR_NETWORK && type != ApiErrorType.ERROR_SERVER) {
            states.value.copy(items = emptyList(), status = ReviewOrderStatus.Failure(
                screenStorage.getString(R.string.levelup_order_ahead_review_order_refused_title), error.message, null))
        } else {
            ErrorMessageUpdate(screenStorage.getString(R.string.levelup_order_ahead_review_order_load_error))
                .update(states.value.copy(items = emptyList()))
        }
    }
}
