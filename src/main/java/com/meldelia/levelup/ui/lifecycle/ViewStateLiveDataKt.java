/*
 * Converts either an RxJava 1 or an RxJava 2 observable into view state live data. The RxJava 1
 * source is first bridged to RxJava 2 through the interop library, so both overloads end in the
 * same constructor.
 */
package com.meldelia.levelup.ui.lifecycle;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class ViewStateLiveDataKt {
    public static final <T> ViewStateLiveData<T> toLiveData(rx.Observable<T> source) {
        Intrinsics.checkParameterIsNotNull(source, "receiver$0");
        Observable<T> observable = RxJavaInterop.toV2Observable(source);
        Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV2Observable(this)");
        return new ViewStateLiveData<T>(observable);
    }

    public static final <T> ViewStateLiveData<T> toLiveData(Observable<T> source) {
        Intrinsics.checkParameterIsNotNull(source, "receiver$0");
        return new ViewStateLiveData<T>(source);
    }
}
