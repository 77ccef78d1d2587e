package com.meldelia.levelup.ui.screen.revieworder.state;

/**
 * Forwards all five arguments, in order and unchanged, to the wrapped delegate.
 */
final class Func5Adapter implements g.c.h {
    private final c.d.a.d_2 delegate;

    Func5Adapter(c.d.a.d_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object a(Object t1, Object t2, Object t3, Object t4,
            Object t5) {
        return delegate.a(t1, t2, t3, t4, t5);
    }
}
