package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;

import g.i_2;

/**
 * Holds no state; each getter fetches a scheduler from the library on every call.
 */
public final class SchedulerProviderImpl implements SchedulerProvider {

    @NonNull
    @Override
    public final i_2 getIoScheduler() {
        return g.h.a_2.b();
    }

    @NonNull
    @Override
    public final i_2 getComputationScheduler() {
        return g.h.a_2.c();
    }

    @Override
    public final i_2 getMainThreadScheduler() {
        return g.a.b.a_2.a();
    }

    @Override
    public final i_2 getNewThreadScheduler() {
        return g.h.a_2.b();
    }
}
