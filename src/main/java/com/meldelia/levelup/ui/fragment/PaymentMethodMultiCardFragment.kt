package com.meldelia.levelup.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.PaymentPreferenceType
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestFactory
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract
import com.meldelia.levelup.domain.usecase.PaymentMethodUseCase
import com.meldelia.levelup.data.source.OrderAheadDataSource
import com.meldelia.levelup.rxjava.SchedulerProviders
import com.meldelia.levelup.rxjava.SchedulerProvider
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.adapter.CreditCardAdapter
import com.meldelia.levelup.ui.callback.PaymentMethodRefreshCallback
import com.meldelia.levelup.ui.campaign.IdGenerator
import com.meldelia.levelup.ui.loader.PaymentMethodLoader
import rx.subscriptions.CompositeSubscription

/**
 * A fragment for managing multiple payment cards.
 */
open class PaymentMethodMultiCardFragment : AbstractContentFragment() {

    /**
     * Assigned in onViewCreated. Promoting, removing or refreshing cards before that throws.
     */
    protected lateinit var useCase: PaymentMethodUseCase

    /**
     * Replaced by a new adapter on every showCards call.
     */
    protected lateinit var adapter: CreditCardAdapter
    /**
     * Cleared in onPause so that card results arriving later are not delivered. clear() rather
     * than unsubscribe() keeps it usable after the next resume.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * The optionally-loading payment method.
     */
    var paymentMethod: AbstractPaymentMethod? = null

    private val cardListener = object : CreditCardAdapter.CardListener {
        override fun onCardOptions(card: CreditCard) {
            val dialog = AlertDialog.Builder(requireContext())
                .setPositiveButton(getString(R.string.levelup_multicard_dialog_option_default)) { _, _ ->
                    promoteCard(card)
                }
                .setNegativeButton(getString(R.string.levelup_multicard_dialog_option_cancel)) { _, _ ->
                    // No action needed here - just removing the dialog is enough.
                }.setNeutralButton(getString(R.string.levelup_multicard_dialog_option_remove)) { _, _ ->
                    removeCard(card)
                }.create()
            // The dialog buttons exist only once the dialog is shown, so centering must come after
            // show().
            dialog.show()

            val buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            centerButton(buttonPositive)

            val buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            centerButton(buttonNegative)

            val buttonNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            centerButton(buttonNeutral)
        }

        override fun onCardRemove(card: CreditCard) {
            removeCard(card)
        }
    }

    /**
     * The button to push to change the payment method preference.
     */
    val paymentPreferenceButton: View
        get() = requireView().findViewById<LinearLayout>(
            R.id.levelup_fragment_payment_method_multicard_change_payment_preference_method_button
        )

    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.levelup_fragment_payment_method_multicard_recycler_view)

    /**
     * A class for loading up-to-date information about the given payment method when the screen is
     * first shown.
     */
    protected inner class PaymentMethodLoaderCallbacks : LoaderManager.LoaderCallbacks<AbstractPaymentMethod> {

        @MainThread
        override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<AbstractPaymentMethod> {
            return PaymentMethodLoader(requireContext())
        }

        @MainThread
        override fun onLoadFinished(loader: Loader<AbstractPaymentMethod>, paymentMethod: AbstractPaymentMethod?) {
            // Stored on the fragment so PreferenceClickListener can read the loaded preference
            // type.
            this@PaymentMethodMultiCardFragment.paymentMethod = paymentMethod

            // The preference button is visible only when a payment method loaded and the resource
            // flag enables preference selection.
            if (this@PaymentMethodMultiCardFragment.paymentMethod != null) {
                paymentPreferenceButton.visibility = if (resources
                        .getBoolean(R.bool.levelup_enable_payment_preference_selection)
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                paymentPreferenceButton.visibility = View.GONE
            }

            // Shows the content that onViewCreated hid, whether or not a payment method loaded.
            setContentShown(true)

            // If the payment method is successfully loaded, update the preference text view.
            paymentMethod?.let {
                val preference = requireView().findViewById<TextView>(
                    R.id.levelup_fragment_payment_method_multicard_preference
                )
                // Any other preference type clears the label.
                when (it.paymentPreferenceType) {
                    PaymentPreferenceType.INSTANT_BILLING -> {
                        preference.text = requireContext().getString(
                            R.string.levelup_payment_method_label_preference_type_instant_billing
                        )
                    }
                    PaymentPreferenceType.MONTHLY_BILLING -> {
                        preference.text = requireContext().getString(
                            R.string.levelup_payment_method_label_preference_type_monthly_billing
                        )
                    }
                    PaymentPreferenceType.PRELOAD -> {
                        preference.text = requireContext().getString(
                            R.string.levelup_payment_method_label_preference_type_preload
                        )
                    }
                    else -> {
                        preference.text = null
                    }
                }
            }
        }

        @MainThread
        override fun onLoaderReset(loader: Loader<AbstractPaymentMethod>) {
            // No action needed here.
        }
    }

    /**
     * When the fragment is visible, refresh the payment method and the credit card list.
     */
    override fun onResume() {
        super.onResume()

        // Refreshes the payment method on every resume, so the list is current after returning
        // from another screen.
        val requestFactory = PaymentMethodRequestFactory(requireContext(), DefaultCacheRetriever())
        val request = requestFactory.newGetPaymentMethodRequest()

        LevelUpWorkerFragment.startWorkerIfAbsent(
            requireFragmentManager(),
            request,
            PaymentMethodRefreshCallback(request),
            PaymentMethodContract.getContentUri(requireContext()),
            null,
            null
        )

        refreshCards()
    }

    /**
     * When the view comes into view, display cards and listen for clicks.
     *
     * @param view the fragment view.
     * @param savedInstanceState previously-saved fragment state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Content stays hidden until the loader delivers its first result.
        setContentShown(false)

        val dataSource = OrderAheadDataSource(requireContext())
        useCase = PaymentMethodUseCase(dataSource, schedulers)

        val addCardButton = requireView().findViewById<TextView>(
            R.id.levelup_fragment_payment_method_multicard_add_payment_method_button
        )
        val startAdd = AddPaymentMethodListener(this)
        addCardButton.setOnClickListener(startAdd)

        paymentPreferenceButton.setOnClickListener(PreferenceClickListener(this))

        val loaderManager = LoaderManager.getInstance(this)
        // initLoader reuses an existing loader with this id, so a recreated view gets the earlier
        // result again rather than a new load.
        loaderManager.initLoader(LOADER_ID, null, PaymentMethodLoaderCallbacks())

        refreshCards()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.levelup_fragment_payment_method_multicard,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        subscriptions.clear()
    }

    protected fun promoteCard(card: CreditCard) {
        val action = PaymentMethodUseCase.Action.SetDefault(card)

        val disposable = useCase.execute(action)
            .ofType(PaymentMethodUseCase.Result.Promoted::class.java)
            .observeOn(schedulers.mainThreadScheduler)
            .subscribe { result ->
                refreshCards()
            }

        subscriptions.add(disposable)
    }

    protected fun removeCard(card: CreditCard) {
        val action = PaymentMethodUseCase.Action.Remove(card)

        // cache() lets further subscribers share this result without running the removal again.
        val result = useCase.execute(action)
            .ofType(PaymentMethodUseCase.Result.Cards::class.java)
            .observeOn(schedulers.mainThreadScheduler)
            .cache()

        val defaultDisposable = result.subscribe { cardData ->
            showCards(cardData.cards)

            // Now that we have the reloaded cards, determine if the promoted card changed.
            val promotedCard = cardData.cards.firstOrNull { it.isPromoted }

            // The notice appears only when the removed card was the default, is absent from the
            // reloaded list and some card is promoted. The message names both cards by their last
            // four digits.
            if (card.isPromoted && isCardRemoved(
                    card,
                    cardData.cards
                ) && null != promotedCard
            ) {
                val dialog = AlertDialog.Builder(requireContext())
                    .setPositiveButton(getString(R.string.levelup_generic_ok)) { _, _ ->
                        // No action needed here - just removing the dialog is enough.
                    }
                    .setTitle(R.string.levelup_multicard_dialog_title_payment_method_updated)
                    .setMessage(
                        getString(
                            R.string.levelup_multicard_dialog_body_payment_method_updated,
                            card.last4,
                            promotedCard.last4
                        )
                    )
                    .create()
                dialog.show()

                val buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                centerButton(buttonPositive)
            }
        }

        subscriptions.add(defaultDisposable)
    }

    protected fun refreshCards() {
        val disposable = useCase.execute(PaymentMethodUseCase.Action.FetchCards)
            .ofType(PaymentMethodUseCase.Result.Cards::class.java)
            .observeOn(schedulers.mainThreadScheduler)
            .subscribe { cardData -> showCards(cardData.cards) }

        subscriptions.add(disposable)
    }

    /**
     * Initialize the screen to display the list of cards.
     *
     * @param cards the list of cards to display.
     */
    protected fun showCards(cards: List<CreditCard>) {
        // A fresh adapter and layout manager are set on every call, which replaces the whole list
        // each time.
        adapter = CreditCardAdapter(cards, cardListener)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    companion object {

        /**
         * Generated once for the companion, so every instance of this fragment uses the same
         * loader id.
         */
        private val LOADER_ID = IdGenerator.generateId()

        private val schedulers: SchedulerProvider = SchedulerProviders.getProvider()

        /**
         * Center a button within its layout.
         *
         * @param button the button to center.
         */
        private fun centerButton(button: Button) {
            // The button's parent must use LinearLayout params. Any other parent makes this cast
            // throw.
            val params = button.layoutParams as LinearLayout.LayoutParams
            params.gravity = Gravity.CENTER
            button.layoutParams = params
        }

        /**
         * Determine if the given card has been removed from the list of cards.
         *
         * @param card the card to check - may or may not be in the given list.
         * @param updatedCards the updated list of cards.
         * @return whether or not the card as been removed.
         */
        protected fun isCardRemoved(card: CreditCard, updatedCards: List<CreditCard>): Boolean {
            // Cards are matched by BIN and last four digits, because the reloaded list holds new
            // objects. Two cards sharing both values count as the same card.
            return !updatedCards.any { it.bin == card.bin && it.last4 == card.last4 }
        }
    }
}
