/*
 * Creates a destroy observer and registers it on the owner's lifecycle in one call, returning it
 * so the caller can remove it before the destroy happens.
 */
package com.meldelia.levelup.ui.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DestroyObserverKt {
    public static final DestroyObserver observeDestroy(LifecycleOwner owner, Function1<? super Boolean, Unit> destroyListener) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(destroyListener, "destroyListener");
        DestroyObserver observer = new DestroyObserver(owner, destroyListener);
        owner.getLifecycle().addObserver(observer);
        return observer;
    }
}
