/*
 * Loads one order from its API URL off the main thread and forwards it to
 * ProcessOrderActivity.show, whether the load succeeds or fails. Its own screen only offers a done
 * button, which finishes it.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.order.OrderInfo;
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderDependencies;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * The screen that shows a completed order-ahead order (named by string levelup_activity_completed_order): the
 * order at its API URL, as the API reports it.
 */
public class CompletedOrderActivity extends AppCompatActivity {

    private static final String EXTRA_ORDER_URL = Key.extra(CompletedOrderActivity.class, "orderUrl");

    /**
     * Cleared in onDestroy, so a late load result is dropped rather than delivered to a destroyed
     * activity.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * @param intent the intent that starts the screen.
     * @param orderUrl the API URL of the order.
     */
    public static void putOrderUrl(final Intent intent, final String orderUrl) {
        intent.putExtra(EXTRA_ORDER_URL, orderUrl);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_order_status);
        findViewById(R.id.levelup_order_status_done).setOnClickListener(view -> finish());
        final ReviewOrderDependencies dependencies = new ReviewOrderDependencies(this, null);
        // Null when putOrderUrl was not called on the starting intent.
        final String url = getIntent().getStringExtra(EXTRA_ORDER_URL);
        // getOrder runs on the IO scheduler and the result lands on the main thread. A failure
        // becomes an OrderInfo that carries the URL, the string failed and the error's message.
        subscriptions.add(Observable.fromCallable(() -> dependencies.dataStore.getOrder(url))
                .subscribeOn(dependencies.schedulers.getIoScheduler())
                .observeOn(dependencies.schedulers.getMainThreadScheduler())
                .subscribe(order -> ProcessOrderActivity.show(this, order),
                        error -> ProcessOrderActivity.show(this,
                                new OrderInfo(url, "", "failed", null, 0, error.getMessage()))));
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }
}
