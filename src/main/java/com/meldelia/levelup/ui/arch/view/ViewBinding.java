/*
 * Base for views that render a state and report user events through a listener that can be
 * replaced.
 */
package com.meldelia.levelup.ui.arch.view;

import androidx.lifecycle.LifecycleObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds view states of type S to views and hands the views' events of type E to {@link #eventListener}.
 */
public abstract class ViewBinding<S, E> implements LifecycleObserver {

    /**
     * Defaults to a no-op, so events sent before a listener is set are dropped.
     */
    public Function1<? super E, Unit> eventListener = event -> Unit.INSTANCE;

    public abstract void bind(S state);

    public void sendEvent(E event) {
        eventListener.invoke(event);
    }
}
