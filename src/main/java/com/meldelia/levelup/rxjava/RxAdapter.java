package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;
import androidx.h.b.c_2;

import io.b.j_2;

/**
 * 为RxJava 1、2的Convert进行适配
 */

public final class RxAdapter {

    /**
     * The delegate performing the conversions.
     */
    private volatile static Delegate delegate=new DelegateImpl();

    /**
     * Adapt a {@link c_2} to a {@link g.f_2}.
     *
     * @param arc the {@link c_2} to convert.
     * @param <T> the type of the loaded value.
     * @return a {@link g.f_2}.
     */
    @NonNull
    public static <T> g.f_2<T> toSingle(@NonNull c_2<T> arc) {
        // Each call builds a new ValueBridge, so every result holds its own listener registration
        // on the loader.
        return delegate.toSingle(arc);
    }

    /**
     * Adapt a {@link c_2} to a {@link j_2}.
     *
     * @param arc the {@link c_2} to convert.
     * @param <T> the type of the Observable.
     * @return a {@link j_2}.
     */
    @NonNull
    public static <T> j_2<T> toObservable(c_2<T> arc) {
        // Not annotated non-null here, but the delegate requires a non-null loader.
        return delegate.toObservable(arc);
    }

    /**
     * Performs the conversions for {@link RxAdapter}.
     */
    interface Delegate {
        @NonNull
        <T> g.f_2<T> toSingle(@NonNull c_2<T> arc);

        @NonNull
        <T> j_2<T> toObservable(@NonNull c_2<T> arc);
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
        public <T> g.f_2<T> toSingle(@NonNull c_2<T> arc) {
            return new ValueBridge<T>(arc).toSingle();
        }

        @NonNull
        @Override
        public <T> j_2<T> toObservable(@NonNull c_2<T> arc) {
            return new ValueBridge<T>(arc).toObservable();
        }

    }
}
