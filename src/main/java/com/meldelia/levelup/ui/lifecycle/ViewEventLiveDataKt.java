/*
 * Wraps an RxJava 2 observable as event live data, which subscribes to the source only once it is
 * observed.
 */
package com.meldelia.levelup.ui.lifecycle;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class ViewEventLiveDataKt {
    public static final <T> ViewEventLiveData<T> toLiveData(Observable<T> source) {
        Intrinsics.checkParameterIsNotNull(source, "receiver$0");
        return new ViewEventLiveData<T>(source);
    }
}
