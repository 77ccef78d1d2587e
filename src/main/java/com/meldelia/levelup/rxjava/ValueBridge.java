package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.loader.content.Loader;

import rx.Subscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * {@link ValueBridge} wraps a loader and exposes the values it loads as an RxJava 1 or RxJava 2 observable.
 *
 * @param <T> The type of result returned from the loader.
 */
public final class ValueBridge<T> {

    /**
     * Listener for new values of {@link #source}.
     */
    private final Loader.OnLoadCompleteListener<T> listener = new Loader.OnLoadCompleteListener<T>() {
        @Override
        public void onLoadComplete(@NonNull Loader<T> loader, @Nullable T data) {
            // RxJava 2 rejects null values, so null data never reach the emitter; they fall
            // through to the RxJava 1 subscriber, which may receive null.
            if (observer != null && data != null) {
                observer.onNext(data);
            } else if (subscriber != null) {
                subscriber.onNext(data);
            }
        }
    };

    /**
     * The loader being used.
     */
    private final Loader<T> source;

    /**
     * The RxJava 1 subscriber receiving values from {@link #source}.
     */
    @VisibleForTesting
    Subscriber<? super T> subscriber;

    /**
     * The RxJava 2 emitter receiving values from {@link #source}.
     */
    @VisibleForTesting
    ObservableEmitter<? super T> observer;

    /**
     * Constructor for {@link ValueBridge}.
     *
     * @param source the loader to wrap.
     */
    public ValueBridge(@NonNull Loader<T> source) {
        this.source = source;
    }

    /**
     * Converts the contained loader to an RxJava 1 observable. Unsubscribing releases the loader.
     *
     * @return the observable.
     */
    @NonNull
    public rx.Observable<T> toSingle() {
        // Subscribing registers the listener and starts the loader.
        final rx.Observable<T> observable = rx.Observable.create((rx.Observable.OnSubscribe<T>) subscriber -> subscribeV1(subscriber));
        final rx.functions.Action0 onUnsubscribe = () -> dispose();
        // Unsubscribing runs dispose, which releases the loader and drops the subscriber.
        final rx.observables.ConnectableObservable<T> published = observable.doOnUnsubscribe(onUnsubscribe).publish();
        return published.refCount().subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Converts the contained loader to a {@link Observable}. Disposing releases the loader.
     *
     * @return the {@link Observable}
     */
    @NonNull
    public Observable<T> toObservable() {
        final Observable<T> observable = Observable.create((ObservableOnSubscribe<T>) emitter -> subscribeV2(emitter));
        final io.reactivex.functions.Action onDispose = () -> dispose();

        return observable.doOnDispose(onDispose)
                .publish()
                .refCount()
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * Registers {@code subscriber} to receive the values loaded by {@link #source} and starts loading.
     *
     * @param subscriber The {@link Subscriber} that will receive
     *                   values loaded by {@link #source} if it is started.
     */
    private void subscribeV1(@NonNull Subscriber<? super T> subscriber) {
        // The subscriber is stored before the loader starts, so values delivered during start
        // reach it. A second subscription replaces the first.
        this.subscriber = subscriber;
        source.registerListener(0, listener);
        source.startLoading();
    }

    /**
     * RxJava 2 counterpart of subscribeV1; for non-null values the emitter takes priority over any
     * RxJava 1 subscriber.
     */
    private void subscribeV2(@NonNull ObservableEmitter<? super T> emitter) {
        this.observer = emitter;
        source.registerListener(0, listener);
        source.startLoading();
    }

    /**
     * Stops and abandons {@link #source}, unregisters {@link #listener} and releases the subscribers.
     */
    private void dispose(){
        source.stopLoading();
        source.abandon();
        source.unregisterListener(listener);
        // Clearing both references means later callbacks go nowhere; a new subscription sets them
        // again.
        subscriber = null;
        observer=null;
    }

}
