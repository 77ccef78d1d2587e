package com.meldelia.levelup.rxinterop;

import androidx.annotation.NonNull;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import rx.Observable;

import io.reactivex.ObservableSource;
import io.reactivex.Single;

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
    public static Observable toV1Observable(@NonNull ObservableSource source) {
        // BUFFER keeps every item while the consumer lags, so memory grows with the backlog.
        return RxJavaInterop.toV1Observable(source, io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Converts an Rx Java 2 {@link io.reactivex.CompletableSource} to a version 1 {@link rx.Completable}.
     *
     * @param receiver the completable that should be converted
     * @return the version 1 {@link rx.Completable} representing the given completable
     */
    @NonNull
    public static final rx.Completable toV1Completable(@NonNull io.reactivex.CompletableSource receiver) {
        return RxJavaInterop.toV1Completable(receiver);
    }

    /**
     * Convert RxJava version 2 Single to RxJava version 1 observable.
     *
     * @param receiver the {@link Single} to convert
     * @param <T>      the type of the values
     * @return a RxJava version 1 {@link Observable}
     */
    @NonNull
    public static final <T> Observable<T> toV1Single(@NonNull Single<T> receiver) {
        // Goes through an RxJava 2 observable, so the result emits one value, or an error, and
        // then ends.
        return toV1Observable(receiver.toObservable());
    }

}
