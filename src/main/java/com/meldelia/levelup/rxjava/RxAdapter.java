package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import io.reactivex.Observable;

/**
 * 为RxJava 1、2的Convert进行适配
 */

public final class RxAdapter {

    /**
     * The delegate performing the conversions.
     */
    private volatile static Delegate delegate=new DelegateImpl();

    /**
     * Adapt a {@link Loader} to a {@link rx.Observable}.
     *
     * @param loader the {@link Loader} to convert.
     * @param <T> the type of the loaded value.
     * @return a {@link rx.Observable}.
     */
    @NonNull
    public static <T> rx.Observable<T> toSingle(@NonNull Loader<T> loader) {
        // Each call builds a new ValueBridge, so every result holds its own listener registration
        // on the loader.
        return delegate.toSingle(loader);
    }

    /**
     * Adapt a {@link Loader} to a {@link Observable}.
     *
     * @param loader the {@link Loader} to convert.
     * @param <T> the type of the Observable.
     * @return a {@link Observable}.
     */
    @NonNull
    public static <T> Observable<T> toObservable(Loader<T> loader) {
        // Not annotated non-null here, but the delegate requires a non-null loader.
        return delegate.toObservable(loader);
    }

    /**
     * Performs the conversions for {@link RxAdapter}.
     */
    interface Delegate {
        @NonNull
        <T> rx.Observable<T> toSingle(@NonNull Loader<T> loader);

        @NonNull
        <T> Observable<T> toObservable(@NonNull Loader<T> loader);
    }

    /**
     * An implementation of the {@link Delegate}.
     */
    static final class DelegateImpl implements Delegate {

        /**
         * Package-private, so only this package can create the delegate.
         */
        DelegateImpl() { }

        @NonNull
        @Override
        public <T> rx.Observable<T> toSingle(@NonNull Loader<T> loader) {
            return new ValueBridge<T>(loader).toSingle();
        }

        @NonNull
        @Override
        public <T> Observable<T> toObservable(@NonNull Loader<T> loader) {
            return new ValueBridge<T>(loader).toObservable();
        }

    }
}
