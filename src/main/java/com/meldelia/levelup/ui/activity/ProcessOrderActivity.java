/*
 * Runs the placing or the following of an order off the main thread and shows the result on the
 * status layout. process does the blocking work. On the review path it completes the cached
 * proposed order and stores the completion URL in the order-ahead configuration. The other path
 * reads the URL from there. Both paths then fetch the order from that URL. A completed order is
 * recorded and the repository reset before its status is shown. An error returns to the review
 * order on the review path and is shown as a failed status otherwise.
 */
package com.meldelia.levelup.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderContract;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.data.orderahead.ProposedOrder;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.order.processing.ProcessOrderEntry;
import com.meldelia.levelup.ui.screen.order.OrderInfo;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderActivity;
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderDependencies;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * The screen that processes an order-ahead order (named by string levelup_activity_process_order): from the
 * review order it places the priced order of the cache key (a refusal goes back to the review order with its
 * reason); from the pay screen it follows the pending order. It shows the order's status; a completed order
 * is kept among the recently completed orders and ends the cart.
 */
public class ProcessOrderActivity extends AppCompatActivity {

    /**
     * Keys of the extras written by putOrderEntry and putCacheKey and read in onCreate.
     */
    private static final String EXTRA_ENTRY = Key.extra(ProcessOrderActivity.class, "entry");

    private static final String EXTRA_CACHE_KEY = Key.extra(ProcessOrderActivity.class, "cacheKey");

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * @param intent the intent that starts the screen.
     * @param entry where processing starts from.
     */
    public static void putOrderEntry(final Intent intent, final ProcessOrderEntry entry) {
        intent.putExtra(EXTRA_ENTRY, entry);
    }

    /**
     * @param intent the intent that starts the screen.
     * @param cacheKey the key of the priced order in the order-ahead cache.
     */
    public static void putCacheKey(final Intent intent, final String cacheKey) {
        intent.putExtra(EXTRA_CACHE_KEY, cacheKey);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_order_status);
        // Done goes back to the main screen; CLEAR_TOP with SINGLE_TOP reuses an existing main
        // screen and drops the screens above it, then this one finishes.
        findViewById(R.id.levelup_order_status_done).setOnClickListener(view -> {
            startActivity(IntentUtil.getActivityStartIntent(this, R.string.levelup_activity_main)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        });
        final ReviewOrderDependencies dependencies =
                new ReviewOrderDependencies(this, getIntent().getStringExtra(EXTRA_CACHE_KEY));
        // Only the ORDER_AHEAD entry counts as coming from the review; any other entry, or none,
        // follows the pending order.
        final boolean fromReview = ProcessOrderEntry.ORDER_AHEAD == getIntent().getSerializableExtra(EXTRA_ENTRY);
        // process blocks, so it runs on the I/O scheduler, and its result or error is handled on
        // the main thread.
        subscriptions.add(Observable.fromCallable(() -> process(dependencies, fromReview))
                .subscribeOn(dependencies.schedulers.getIoScheduler())
                .observeOn(dependencies.schedulers.getMainThreadScheduler())
                .subscribe(order -> show(this, order), error -> {
                    if (fromReview) {
                        // The review screen receives the cancel together with the error's message.
                        setResult(RESULT_CANCELED,
                                ReviewOrderActivity.Companion.putErrorMessage(new Intent(), error.getMessage()));
                        finish();
                    } else {
                        // The state failed matches neither case in show, so the error message
                        // becomes the status text.
                        show(this, new OrderInfo("", "", "failed", null, 0, error.getMessage()));
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Drops the subscription so a late result does not touch the destroyed screen.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Must run off the main thread: each toBlocking().first() waits for its repository call.
     */
    private static OrderInfo process(final ReviewOrderDependencies dependencies, final boolean fromReview) {
        final OrderAheadRepository repository = dependencies.orderAheadRepository;
        final String url;
        if (fromReview) {
            final ProposedOrder order = dependencies.cache.get(dependencies.cacheKey);
            // The returned URL is where the placed order's status is read from.
            url = dependencies.dataStore.completeOrder(order.getUuid());
            final ContentValues pending = new ContentValues();
            pending.put("order_completion_url", url);
            // The URL is stored before the order is fetched, so the pay-screen path can find the
            // same order later even if the fetch below fails.
            repository.updateConfiguration(pending).toBlocking().first();
        } else {
            // Reads the URL that the review path stored.
            url = repository.getConfiguration().toBlocking().first().getOrderCompletionUrl();
        }
        final OrderInfo order = dependencies.dataStore.getOrder(url);
        if ("completed".equals(order.getState())) {
            final ContentValues completed = new ContentValues();
            // The uuid is the URL's last path segment, for example abc for a URL ending in
            // /orders/abc.
            completed.put("order_uuid", android.net.Uri.parse(url).getLastPathSegment());
            completed.put("order_number", order.getOrderNumber());
            completed.put("order_url", url);
            // -1 marks an order that has no ready time.
            completed.put("ready_time", null == order.getReadyAt() ? -1 : order.getReadyAt().getTime());
            completed.put("completed_at", System.currentTimeMillis());
            dependencies.appContext.getContentResolver().insert(
                    RecentlyCompletedOrderContract.getContentUri(dependencies.appContext), completed);
            // The cart is reset only after the completed order has been recorded; an order in any
            // other state leaves the configuration and its URL in place.
            repository.reset();
        }
        return order;
    }

    /**
     * Shows the order's status on a screen with the order status layout.
     */
    static void show(final AppCompatActivity activity, final OrderInfo order) {
        // The progress indicator is hidden for every state, errors included.
        activity.findViewById(R.id.levelup_order_status_progress).setVisibility(View.GONE);
        final String text;
        if ("completed".equals(order.getState())) {
            // A missing ready time shows as the ASAP text, otherwise as the time in the device's
            // time format.
            text = activity.getString(R.string.levelup_order_status_completed_format, order.getOrderNumber(),
                    null == order.getReadyAt() ? activity.getString(R.string.levelup_ready_time_picker_asap)
                            : android.text.format.DateFormat.getTimeFormat(activity).format(order.getReadyAt()),
                    com.meldelia.levelup.core.model.MonetaryValue.getFormattedMoney(activity, null, order.getTotal()));
        } else if ("processing".equals(order.getState())) {
            text = activity.getString(R.string.levelup_order_status_processing);
        } else {
            text = order.getErrorMessage();
        }
        ((TextView) activity.findViewById(R.id.levelup_order_status_text)).setText(text);
    }
}
