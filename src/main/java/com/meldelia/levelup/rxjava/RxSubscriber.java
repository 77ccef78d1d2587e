package com.meldelia.levelup.rxjava;

import androidx.annotation.Nullable;

import g.l;

/**
 * A basic subscriber that reports errors.
 *
 * @param <T> the type of object which this Subscriber receives.
 */
public class RxSubscriber<T> extends l<T> {

    @Override
    public void a(@Nullable Throwable e) {
        // Errors are forwarded only when this check is true; otherwise they are dropped.
        if (io.a.a.a.c_2.c()) {
            com.crashlytics.android.a_2.a(e);
        }
    }

    /**
     * Completion and values are ignored unless a subclass overrides them.
     */
    @Override
    public void a() {
    }

    @Override
    public void a(T t) {
    }
}
