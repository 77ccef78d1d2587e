/*
 * Shows the order-review screen: a list of order items fed by ReviewOrderViewModel and a submit
 * button whose label and click action follow the status of the current view state. Each start
 * attaches observers to the view model's viewState and navigation streams and builds a fresh
 * adapter; each stop clears the adapter and removes those observers. Every new view state is
 * handed to the adapter first, and render runs only once the adapter has taken its items. Results
 * from other activities are matched as (requestCode, resultCode) pairs against ReviewOrderResult
 * and turned into events dispatched to the view model.
 */
package com.meldelia.levelup.ui.screen.revieworder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.rxjava.SchedulerProviders
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.BaseDrawerActivity
import com.meldelia.levelup.ui.activity.ProcessOrderActivity
import com.meldelia.levelup.ui.campaign.IdGenerator
import com.meldelia.levelup.ui.campaign.IntentUtil
import com.meldelia.levelup.ui.campaign.RequestCode
import com.meldelia.levelup.ui.fragment.orderahead.SavedInstanceFragment
import com.meldelia.levelup.ui.fragment.tip.DollarTipDialogFragment
import com.meldelia.levelup.ui.order.processing.ProcessOrderEntry
import com.meldelia.levelup.ui.screen.base.ScreenViewModelFactory
import com.meldelia.levelup.ui.screen.base.adapter.ItemAdapter
import com.meldelia.levelup.ui.screen.data.ScreenRepository
import com.meldelia.levelup.ui.screen.data.ScreenStorage
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivity
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderDependencies
import rx.subscriptions.CompositeSubscription
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Also receives tips chosen in DollarTipDialogFragment through onTipSelected; the protected
 * members let subclasses reuse the list, render and dispatch.
 */
open class ReviewOrderActivity : BaseDrawerActivity(), DollarTipDialogFragment.Listener {

    /**
     * Koin resolves the router on first use, passing this activity as its parameter.
     */
    private val navigationRouter: ReviewOrderNavigationRouter by inject { parametersOf(this) }

    /**
     * Assigned anew in every onStart, so reading it before the first onStart throws.
     */
    protected lateinit var adapter: ItemAdapter<ReviewOrderItem, ReviewOrderEvent>

    /**
     * Looked up on every access rather than cached, so it is usable only after setContentView in
     * onCreate.
     */
    protected val recyclerView: RecyclerView
        get() = findViewById<RecyclerView>(R.id.levelup_order_ahead_review_order_recycler)

    private val submitButton: Button
        get() = findViewById<Button>(R.id.levelup_order_ahead_review_order_submit_button)

    /**
     * Holds an error text until it is dispatched as a ShowMessage event, then goes back to null so
     * each message is shown once.
     */
    private var pendingErrorMessage: String? = null

    private val disposables = CompositeSubscription()
    private val schedulers = SchedulerProviders.getProvider()

    /**
     * A new factory is built on each call, but ViewModelProviders returns the instance already
     * stored for this activity if there is one. The lambda therefore runs only when the view model
     * is first created.
     */
    protected fun viewModel(): ReviewOrderViewModel {
        val viewModelFactory = ScreenViewModelFactory {
            val context = this
            // Because this runs only inside the factory, the launch intent's error message is
            // queued once per view model and not again when the view model is reused.
            pendingErrorMessage = intent.extras?.getString(errorMessageExtra)
            val dependencies = ReviewOrderDependencies(context, null)
            ReviewOrderViewModel(dependencies, ScreenRepository(context), ScreenStorage(context), schedulers)
        }
        return ViewModelProviders.of(this, viewModelFactory).get(ReviewOrderViewModel::class.java)
    }

    protected fun dispatch(event: ReviewOrderEvent) {
        viewModel().dispatch(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_fragment_order_ahead_review_order)
    }

    override fun onStart() {
        super.onStart()
        val reviewOrderViewModel = viewModel()
        reviewOrderViewModel.viewState.observe(this, Observer {
            it?.let { viewState ->
                adapter.submit(viewState.items) {
                    render(viewState)
                }
            }
        })
        viewModel().navigation.observe(this, Observer {
            it?.let { navigationEffect ->
                navigationRouter.navigate(navigationEffect)
            }
        })

        // Events raised by list items go straight to the view model through dispatch.
        val binder = ReviewOrderItemBinder { dispatch(it) }
        val layoutManager = LinearLayoutManager(this)
        adapter = ItemAdapter(binder, schedulers)
        recyclerView.layoutManager = layoutManager
        // The list outlives a stop, so its divider is added on the first start only.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(DividerItemDecoration(this, layoutManager.orientation))
        recyclerView.adapter = adapter

        // Flushes the message queued at view model creation; clearing it afterwards stops the next
        // start from showing it again.
        pendingErrorMessage?.let { error ->
            viewModel().dispatch(ReviewOrderEvent.ShowMessage(error))
            pendingErrorMessage = null
        }
    }

    /**
     * Removing the observers here keeps the next onStart from registering a second copy of each.
     */
    override fun onStop() {
        adapter.clear()
        viewModel().viewState.removeObservers(this)
        viewModel().navigation.removeObservers(this)
        disposables.clear()
        super.onStop()
    }

    /**
     * The pair is compared by value with the constants in ReviewOrderResult. For example,
     * MenuItemActivity.requestCode with RESULT_OK equals retryResult, which maps to
     * OrderProcessed, and the view model then receives OrderProcessed. The same request code with
     * RESULT_FIRST_USER equals finishResult, which closes this activity instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val action = (requestCode to resultCode).let {
            when (it) {
                ReviewOrderResult.cardAddedResult -> ReviewOrderResult.CardAdded
                ReviewOrderResult.finishResult,
                ReviewOrderResult.retryResult -> ReviewOrderResult.OrderProcessed
                ReviewOrderResult.processOrderResult -> ReviewOrderResult.ErrorReturned
                else -> ReviewOrderResult.Unhandled
            }
        }

        if (action is ReviewOrderResult.CardAdded) {
            // A card result without extras or without a parcelable card is ignored, and no event
            // is sent.
            if (data == null || data.extras == null) return
            val card: CreditCard = data.getParcelableExtra(cardExtra) ?: return

            viewModel().dispatch(ReviewOrderEvent.CardAdded(card))
        } else if (action is ReviewOrderResult.OrderProcessed) {
            when (resultCode) {
                Activity.RESULT_OK -> viewModel().dispatch(ReviewOrderEvent.OrderProcessed)
                Activity.RESULT_FIRST_USER -> finish()
                else -> return
            }
        }
        else if (action is ReviewOrderResult.ErrorReturned) {
            // A cancelled process-order run maps here. Its optional message is dispatched right
            // away and not held for the next start.
            pendingErrorMessage = data?.extras?.getString(errorMessageExtra)
            data?.extras?.putString(errorMessageExtra, null)
            pendingErrorMessage?.let { viewModel().dispatch(ReviewOrderEvent.ShowMessage(it)) }
            pendingErrorMessage = null
        }
    }

    /**
     * Two steps follow. The Error status swaps the submit container for the clear-cart and retry
     * buttons, and every other status swaps them back. Then the status decides what the submit
     * button does and whether content or progress is shown.
     */
    protected fun render(viewState: ReviewOrderViewState) {
        // Deal with error UI
        val status = viewState.status
        if (status is ReviewOrderStatus.Error) {
            this.findViewById<LinearLayout>(R.id.levelup_order_ahead_review_order_submit_button_container).visibility = GONE
            this.findViewById<LinearLayout>(R.id.levelup_order_ahead_review_order_error_buttons_container).visibility = View.VISIBLE
            val clearCartButton = this.findViewById<Button>(R.id.levelup_order_ahead_review_order_clear_cart_button)
            clearCartButton.setOnClickListener { dispatch(ReviewOrderEvent.ClearCart) }

            val retryButton = this.findViewById<Button>(R.id.levelup_order_ahead_review_order_retry_button)
            retryButton.setOnClickListener { dispatch(ReviewOrderEvent.Retry) }
        } else {
            this.findViewById<LinearLayout>(R.id.levelup_order_ahead_review_order_submit_button_container).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.levelup_order_ahead_review_order_error_buttons_container).visibility = GONE
        }

        // Determine whether the content or the progress indicator is shown
        val isContentVisible = when {
            // Only the Loading branch yields false, so every other status, including unknown ones,
            // shows the content.
            status is ReviewOrderStatus.Error -> {
                // Scroll to the top
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(0, 0)
                true
            }
            status is ReviewOrderStatus.Invalid -> {
                // An Invalid status must carry a message or a message resource; if it has neither,
                // an Error is thrown. The button still shows the total, but a click only shows the
                // reason.
                val statusMessage: String = status.message ?: status.messageRes?.let { getString(it) }
                ?: throw Error("Form is marked invalid but no reason is given. status = $status")

                setSubmitButtonText(viewState.total.amountDisplay)
                submitButton.setOnClickListener { dispatch(ReviewOrderEvent.ShowMessage(statusMessage)) }
                true
            }
            status is ReviewOrderStatus.Loading -> {
                false
            }
            // A click does not submit. It shows a warning and scrolls the list back to its first
            // item.
            status is ReviewOrderStatus.SelectCard -> {
                submitButton.setText(R.string.levelup_order_ahead_review_order_select_card_button_text)
                submitButton.setOnClickListener {
                    val warning = getString(R.string.levelup_order_ahead_review_order_select_payment_card)
                    viewModel().dispatch(ReviewOrderEvent.ShowMessage(warning))

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(0, 0)

                }
                true
            }
            status is ReviewOrderStatus.AddCard -> {
                submitButton.setText(R.string.levelup_order_ahead_add_card_to_checkout)
                submitButton.setOnClickListener { dispatch(ReviewOrderEvent.AddCardClicked) }
                true
            }
            // Both buttons close the dialog, and closing it triggers the dismiss listener. So
            // choosing clear cart dispatches ClearCart and then finishes the activity as well.
            status is ReviewOrderStatus.Failure -> {
                val statusMessage: String? = status.message ?: status.messageRes?.let { getString(it) }

                AlertDialog
                    .Builder(this)
                    .setTitle(status.title)
                    .setMessage(statusMessage)
                    .setPositiveButton(R.string.levelup_generic_abort) { _, _ -> finish() }
                    .setNegativeButton(R.string.levelup_order_ahead_error_clear_cart_message) { _, _ ->
                        viewModel().dispatch(ReviewOrderEvent.ClearCart)
                    }
                    .setOnDismissListener { finish() }
                    .show()
                true
            }
            // The click listener captures this viewState, and each render replaces the listener. A
            // click therefore sends the cache key of the most recently rendered valid state.
            status is ReviewOrderStatus.Valid -> {
                setSubmitButtonText(viewState.total.amountDisplay)
                submitButton.setOnClickListener {
                    val cacheKey = viewState.cacheKey

                    val intent = IntentUtil.getActivityStartIntent(this, R.string.levelup_activity_process_order)

                    // Clean up the saved instance fragment when the menu activity is disabled.
                    if (!resources.getBoolean(R.bool.levelup_enable_menu_activity)) {
                        SavedInstanceFragment
                            .getOrCreate(this.fragmentManager)
                            .removeSavedInstance()
                    }

                    ProcessOrderActivity.putOrderEntry(intent, ProcessOrderEntry.ORDER_AHEAD)
                    ProcessOrderActivity.putCacheKey(intent, cacheKey)

                    // Cancelling the process-order screen returns here as PROCESS_ORDER with
                    // RESULT_CANCELED, which matches processOrderResult.
                    this.startActivityForResult(intent, RequestCode.PROCESS_ORDER.code)
                }

                true
            }
            else -> true
        }

        // Content and progress always have opposite visibility. For Loading, content is GONE and
        // the progress frame is VISIBLE.
        val contentVisibility = if (isContentVisible) VISIBLE else GONE
        val progressVisibility = if (isContentVisible) GONE else VISIBLE

        this.findViewById<FrameLayout>(android.R.id.progress).visibility = progressVisibility
        submitButton.visibility = contentVisibility
        recyclerView.visibility = contentVisibility
    }

    private fun setSubmitButtonText(formattedAmount: String) {
        // The formatted total, for example the amountDisplay of viewState.total, is inserted into
        // the submit button's format string.
        val submitText = this.getString(R.string.levelup_order_ahead_review_order_submit_button_format, formattedAmount)
        submitButton.text = submitText
    }

    final override fun onTipSelected(tipAmount: MonetaryValue) {
        // The view model receives the tip as text with its currency symbol rather than as a
        // MonetaryValue.
        viewModel().dispatch(ReviewOrderEvent.TipChanged(tipAmount.getFormattedAmountWithCurrencySymbol(this)))
    }

    /**
     * Tags for the cases onActivityResult handles. The companion pairs are the (requestCode,
     * resultCode) values mapped to each tag; any other pair becomes Unhandled.
     */
    sealed class ReviewOrderResult {
        object CardAdded : ReviewOrderResult()
        object OrderProcessed : ReviewOrderResult()
        object ErrorReturned : ReviewOrderResult()
        object Unhandled : ReviewOrderResult()

        companion object {
            /**
             * requestCode here refers to the outer companion's generated code, the one used when
             * this activity is expected to receive an added card.
             */
            val cardAddedResult = requestCode to Activity.RESULT_OK
            val finishResult = MenuItemActivity.requestCode to Activity.RESULT_FIRST_USER
            val retryResult = MenuItemActivity.requestCode to Activity.RESULT_OK
            val processOrderResult = RequestCode.PROCESS_ORDER.code to Activity.RESULT_CANCELED
        }
    }
    
    companion object {
        /**
         * The lambda is called at once with "errorMessage", giving an extra key scoped to this
         * class. It is read both when the view model is created and from process-order results.
         */
        private val errorMessageExtra = { key: String -> Key.extra(ReviewOrderActivity::class.java, key) }("errorMessage")
        fun putErrorMessage(intent: Intent, errorMessage: String): Intent {
            return intent.putExtra(errorMessageExtra, errorMessage)
        }

        val cardExtra = { key: String -> Key.extra(ReviewOrderActivity::class.java, key) }("card")
        /**
         * Generated once, when the companion object is initialised.
         */
        val requestCode = IdGenerator.generateId()
    }
}
