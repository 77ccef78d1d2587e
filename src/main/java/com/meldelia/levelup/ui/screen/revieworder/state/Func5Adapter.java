/*
 * Wraps a Kotlin five-argument function so it can be passed where RxJava 1 expects a Func5,
 * forwarding each call's five arguments unchanged.
 */
package com.meldelia.levelup.ui.screen.revieworder.state;

final class Func5Adapter implements rx.functions.Func5 {
    private final kotlin.jvm.functions.Function5 delegate;

    Func5Adapter(kotlin.jvm.functions.Function5 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object call(Object t1, Object t2, Object t3, Object t4,
            Object t5) {
        return delegate.invoke(t1, t2, t3, t4, t5);
    }
}
