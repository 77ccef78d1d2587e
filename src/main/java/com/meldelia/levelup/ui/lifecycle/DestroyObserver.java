/*
 * Watches one lifecycle owner for its destroy event, works out from the owner whether that destroy
 * is part of a configuration change, passes the flag to the listener, then unregisters itself. The
 * owner type is only checked when the event fires, not at construction, so an unsupported owner
 * fails late.
 */
package com.meldelia.levelup.ui.lifecycle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Listens to and notifies on a [LifecycleOwner]'s destruction. This informs
 * the receiver whether this destruction is caused by a configuration change
 * (e.g. screen rotation), or by the owner being permanently destroyed.
 */
public final class DestroyObserver implements LifecycleObserver {
    private final LifecycleOwner lifecycleOwner;
    private final Function1<Boolean, Unit> destroyListener;

    public DestroyObserver(LifecycleOwner owner, Function1<? super Boolean, Unit> destroyListener) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(destroyListener, "destroyListener");
        this.lifecycleOwner = owner;
        this.destroyListener = (Function1<Boolean, Unit>) destroyListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        boolean changingConfigurations;
        LifecycleOwner owner = this.lifecycleOwner;
        if (owner instanceof Fragment) {
            // A fragment has no flag of its own, so the hosting activity's flag is read;
            // requireActivity throws if the fragment is no longer attached to an activity.
            FragmentActivity activity = ((Fragment) owner).requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "owner.requireActivity()");
            changingConfigurations = activity.isChangingConfigurations();
        } else if (owner instanceof FragmentActivity) {
            changingConfigurations = ((FragmentActivity) owner).isChangingConfigurations();
        } else if (owner instanceof androidx.activity.ComponentActivity) {
            changingConfigurations = ((androidx.activity.ComponentActivity) owner).isChangingConfigurations();
        } else {
            // Any other owner type ends here at destroy time, so the listener is never called for
            // it.
            throw new IllegalArgumentException(lifecycleOwner + " does not indicate when a configuration change is occurring.");
        }
        this.destroyListener.invoke(changingConfigurations);
        // Detaching after the callback leaves no reference to this observer in the owner's
        // lifecycle registry.
        this.lifecycleOwner.getLifecycle().removeObserver(this);
    }
}
