package com.meldelia.levelup.rxinterop;

import androidx.annotation.NonNull;

import b.a.a.a.d_2;

import g.f_2;

import io.b.m_2;
import io.b.q;

/**
 * Provides utilities that are needed when interoperating with RX 1 and 2
 */
public final class RxInterop {

    /**
     * Converts a RxJava version 2 Observable, to a RxJava version 1 observable to allow interop, buffering on
     * backpressure.
     *
     * @param source the item that should be converted
     * @return a RxJava version 1 observable
     */
    @NonNull
    public static f_2 toV1Observable(@NonNull m_2 source) {
        // BUFFER keeps every item while the consumer lags, so memory grows with the backlog.
        return d_2.a(source, io.b.a_2.BUFFER);
    }

    /**
     * Converts an Rx Java 2 {@link io.b.d_2} to a version 1 {@link g.b_2}.
     *
     * @param receiver the completable that should be converted
     * @return the version 1 {@link g.b_2} representing the given completable
     */
    @NonNull
    public static final g.b_2 toV1Completable(@NonNull io.b.d_2 receiver) {
        // Fails early with a clear message instead of while wrapping.
        io.b.f.b.b_2.a(receiver, "source is null");
        return g.b_2.a(new b.a.a.a.a_2(receiver));
    }

    /**
     * Convert RxJava version 2 Single to RxJava version 1 observable.
     *
     * @param receiver the {@link q} to convert
     * @param <T>      the type of the values
     * @return a RxJava version 1 {@link f_2}
     */
    @NonNull
    public static final <T> f_2<T> toV1Single(@NonNull q<T> receiver) {
        // Goes through an RxJava 2 observable, so the result emits one value, or an error, and
        // then ends.
        return toV1Observable(receiver.a());
    }

}
