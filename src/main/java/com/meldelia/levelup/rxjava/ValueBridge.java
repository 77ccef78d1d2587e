package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.h.b.c_2;

import g.d.a.am;
import g.d.a.au;
import g.d.a.y;
import g.l;

import io.b.f.e.d.h;
import io.b.j_2;
import io.b.k_2;
import io.b.l_2;

/**
 * {@link ValueBridge} wraps a loader and exposes the values it loads as an RxJava 1 or RxJava 2 observable.
 *
 * @param <T> The type of result returned from the loader.
 */
public final class ValueBridge<T> {

    /**
     * Listener for new values of {@link #source}.
     */
    private final c_2.b_2<T> listener = new c_2.b_2<T>() {
        @Override
        public void c(@Nullable T data) {
            // RxJava 2 rejects null values, so null data never reach the emitter; they fall
            // through to the RxJava 1 subscriber, which may receive null.
            if (observer != null && data != null) {
                observer.a(data);
            } else if (subscriber != null) {
                subscriber.a(data);
            }
        }
    };

    /**
     * The loader being used.
     */
    private final c_2<T> source;

    /**
     * The RxJava 1 subscriber receiving values from {@link #source}.
     */
    @VisibleForTesting
    l<? super T> subscriber;

    /**
     * The RxJava 2 emitter receiving values from {@link #source}.
     */
    @VisibleForTesting
    k_2<? super T> observer;

    /**
     * Constructor for {@link ValueBridge}.
     *
     * @param source the loader to wrap.
     */
    public ValueBridge(@NonNull c_2<T> source) {
        this.source = source;
    }

    /**
     * Converts the contained loader to an RxJava 1 observable. Unsubscribing releases the loader.
     *
     * @return the observable.
     */
    @NonNull
    public g.f_2<T> toSingle() {
        // Subscribing registers the listener and starts the loader.
        final g.f_2<T> single = g.f_2.a((g.f_2.a_2<T>) subscriber -> subscribeV1(subscriber));
        final g.c.a_2 onUnsubscribe = () -> dispose();
        // Unsubscribing runs dispose, which releases the loader and drops the subscriber.
        final g.e.b_2 published = au.d(single.a(new am(onUnsubscribe)));
        return g.e.b_2.b(new y(published)).b(g.a.b.a_2.a());
    }

    /**
     * Converts the contained loader to a {@link j_2}. Disposing releases the loader.
     *
     * @return the {@link j_2}
     */
    @NonNull
    public j_2<T> toObservable() {
        final j_2<T> single = j_2.a((l_2<T>) emitter -> subscribeV2(emitter));
        final io.b.e.a_2 onDispose = () -> dispose();
        final io.b.e.d_2 onSubscribe = io.b.f.b.a_2.b();
        // Both callbacks are null-checked up front, so failures name the missing one.
        io.b.f.b.b_2.a(onSubscribe, "onSubscribe is null");
        io.b.f.b.b_2.a(onDispose, "onDispose is null");

        return io.b.j.a_2.a(new h(single, onSubscribe, onDispose))
                .b()
                .a()
                .b(io.b.a.b.a_2.a());
    }


    /**
     * Registers {@code subscriber} to receive the values loaded by {@link #source} and starts loading.
     *
     * @param subscriber The {@link l} that will receive
     *                   values loaded by {@link #source} if it is started.
     */
    private void subscribeV1(@NonNull l<? super T> subscriber) {
        // The subscriber is stored before the loader starts, so values delivered during start
        // reach it. A second subscription replaces the first.
        this.subscriber = subscriber;
        source.a(0, listener);
        source.k();
    }

    /**
     * RxJava 2 counterpart of subscribeV1; for non-null values the emitter takes priority over any
     * RxJava 1 subscriber.
     */
    private void subscribeV2(@NonNull k_2<? super T> subscriber) {
        this.observer = subscriber;
        source.a(0, listener);
        source.k();
    }

    /**
     * Stops and abandons {@link #source}, unregisters {@link #listener} and releases the subscribers.
     */
    private void dispose(){
        source.n();
        source.r_2 = true;
        source.o();
        source.a(listener);
        // Clearing both references means later callbacks go nowhere; a new subscription sets them
        // again.
        subscriber = null;
        observer=null;
    }

}
