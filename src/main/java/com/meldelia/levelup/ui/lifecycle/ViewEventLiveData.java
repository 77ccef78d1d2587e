package com.meldelia.levelup.ui.lifecycle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A specialized [LiveData] that is used for propagating view events.
 *
 * @property viewEvent The source of this [LiveData] for view events.
 */
public final class ViewEventLiveData<T> extends LiveData<T> {
    // Set when a new value is set; cleared by the first observer callback that delivers it.
    private final AtomicBoolean pending = new AtomicBoolean(false);
    private final LifecycleSubscription<T> subscription;

    public ViewEventLiveData(Observable<T> viewEvent) {
        Intrinsics.checkParameterIsNotNull(viewEvent, "viewEvent");
        // Source items are posted, so the source may emit on any thread. Several posts before the
        // main thread runs deliver only the last one.
        this.subscription = new LifecycleSubscription(viewEvent, new Function1<T, Unit>() {
            @Override
            public final Unit invoke(T it) {
                ViewEventLiveData.this.postValue(it);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public final void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        // Each observer is wrapped. A value is forwarded only by the wrapper that clears the
        // pending flag, so with several observers only the first one called receives it. An
        // observer attached later gets no replay of a value that was already delivered.
        super.observe(owner, new Observer<T>() {
            @Override
            public final void onChanged(T t) {
                if (ViewEventLiveData.this.pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
        // One source subscription is opened on the first observe and reused by later calls.
        this.subscription.subscribe(owner);
    }

    /**
     * Observes this `LiveData`, like [observe], but with one important distinction:
     * this function's consumer is unaware of the actual nullability of its value type,
     * and therefore ignores the value as being `T!` ie. possibly `null`.
     *
     * This removes the extraneous `it!!` in the consumer passed to [observe] called in
     * Kotlin.
     */
    public final void observeEvent(LifecycleOwner owner, final Function1<? super T, Unit> observer) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        // Goes through observe, so the pending-flag filtering and the source subscription apply
        // here too.
        observe(owner, new Observer<T>() {
            @Override
            public final void onChanged(T it) {
                // A null value throws NullPointerException here instead of reaching the consumer.
                if (it == null) {
                    Intrinsics.throwNpe();
                }
                observer.invoke(it);
            }
        });
    }

    /**
     * Sets the value. If there are active observers, the value will be
     * delivered to them.
     *
     * This method must be called from the main thread. If you need set a value from a background
     * thread, you can use [postValue].
     *
     * @param value The new value to post to observers.
     *
     * @see [postValue]
     */
    @Override
    public final void setValue(T value) {
        // The flag is set first because super.setValue dispatches synchronously to active
        // observers, which check it.
        pending.set(true);
        super.setValue(value);
    }
}
