package com.meldelia.levelup.ui.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * A subscription to this receiver's [source] that is attached to a
 * [LifecycleOwner]'s destroy events. When the [LifecycleOwner] is
 * actually destroyed (thus not a configuration change), the subscription
 * will be removed and any downstream activity will be stopped.
 *
 * @param source The [Observable] to be subscribed to.
 * @param onNext  A consumer for the items that the [source] emits.
 *
 * @see [observeDestroy]
 */
public final class LifecycleSubscription<T> {
    private final Observable<T> source;
    final Function1<T, Unit> onNext;
    /**
     * Null when no subscription is active. A single subscription is shared by every owner passed
     * to subscribe.
     */
    Disposable disposable;
    /**
     * The owners whose destroy observers are registered and have not fired yet.
     */
    int owners;

    public LifecycleSubscription(Observable<T> source, Function1<? super T, Unit> onNext) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(onNext, "onNext");
        this.source = source;
        this.onNext = (Function1<T, Unit>) onNext;
    }

    /**
     * Subscribes to [source] unless a subscription is already active, and
     * disposes it when [owner], the last owner left, is destroyed other than
     * by a configuration change. Does nothing if [owner] is already destroyed.
     *
     * @param owner The [LifecycleOwner] to attach the subscription to the
     *              destroy events of.
     */
    public final void subscribe(final LifecycleOwner owner) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        // A destroyed owner sends no further ON_DESTROY, so subscribing here would leave nothing
        // to dispose the subscription.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The subscription survives a configuration change, so the re-created owner's call reuses
        // it instead of subscribing again.
        if (this.disposable == null) {
            this.disposable = this.source.subscribe(new Consumer<T>() {
                @Override
                public final void accept(T item) {
                    LifecycleSubscription.this.onNext.invoke(item);
                }
            });
        }
        // Every call registers its own destroy observer, even when the subscription is reused.
        this.owners++;
        DestroyObserverKt.observeDestroy(owner, new Function1<Boolean, Unit>() {
            @Override
            public final Unit invoke(Boolean changingConfigurations) {
                // A permanent destroy of the last registered owner disposes the shared
                // subscription.
                LifecycleSubscription.this.owners--;
                if (!changingConfigurations && LifecycleSubscription.this.owners == 0) {
                    Disposable d = LifecycleSubscription.this.disposable;
                    if (d != null) {
                        d.dispose();
                    }
                    // Cleared so that a later subscribe opens a fresh subscription.
                    LifecycleSubscription.this.disposable = null;
                }
                return Unit.INSTANCE;
            }
        });
    }
}
