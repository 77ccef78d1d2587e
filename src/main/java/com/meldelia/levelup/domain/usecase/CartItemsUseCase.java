/*
 * Keeps at most one live subscription to the cart item stream and moves delivery to the Android
 * main thread.
 */
package com.meldelia.levelup.domain.usecase;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Hands the items of the order-ahead cart to one subscriber at a time, on the main thread.
 */
public final class CartItemsUseCase<T> {

    private final Observable<T> items;

    private Subscription subscription;

    public CartItemsUseCase(final Observable<T> items) {
        this.items = items;
    }

    public void subscribe(final Subscriber<? super T> subscriber) {
        // Dropping the old subscription first means a new subscriber replaces the previous one
        // rather than both receiving items.
        unsubscribe();
        subscription = items.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void unsubscribe() {
        if (null != subscription) {
            // Cleared so a repeated unsubscribe does nothing.
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
