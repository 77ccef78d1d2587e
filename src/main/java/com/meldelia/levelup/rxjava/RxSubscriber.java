package com.meldelia.levelup.rxjava;

import androidx.annotation.Nullable;

import rx.Subscriber;

/**
 * A basic subscriber that reports errors.
 *
 * @param <T> the type of object which this Subscriber receives.
 */
public class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(@Nullable Throwable e) {
        // Errors are forwarded only when this check is true; otherwise they are dropped.
        if (io.fabric.sdk.android.Fabric.isInitialized()) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Completion and values are ignored unless a subclass overrides them.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
    }
}
