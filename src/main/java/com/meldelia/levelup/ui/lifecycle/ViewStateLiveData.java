package com.meldelia.levelup.ui.lifecycle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * A specialized [LiveData] that is used for propagating view state.
 *
 * Note that the property is read-only, meaning setting the value is not
 * supported. The value is controlled internally through [viewState].
 *
 * @property viewState The source of this [LiveData] for view state.
 */
public final class ViewStateLiveData<T> extends LiveData<T> {
    private final LifecycleSubscription<T> subscription;

    public ViewStateLiveData(Observable<T> viewState) {
        super();
        Intrinsics.checkParameterIsNotNull(viewState, "viewState");
        // Source items are posted, so the source may emit off the main thread. LiveData keeps the
        // latest value and hands it to each observer that becomes active, unlike
        // ViewEventLiveData.
        this.subscription = new LifecycleSubscription<T>(viewState, new Function1<T, Unit>() {
            @Override
            public final Unit invoke(T it) {
                ViewStateLiveData.this.postValue(it);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public final void observe(LifecycleOwner owner, Observer<? super T> observer) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        // Unfiltered, so every active observer sees each value.
        super.observe(owner, observer);
        // Runs after the observer is registered. The source subscription is opened once and shared
        // with later calls.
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
        observe(owner, new Observer<T>() {
            @Override
            public final void onChanged(T it) {
                // A null state throws NullPointerException here instead of reaching the consumer.
                if (it == null) {
                    Intrinsics.throwNpe();
                }
                observer.invoke(it);
            }
        });
    }
}
