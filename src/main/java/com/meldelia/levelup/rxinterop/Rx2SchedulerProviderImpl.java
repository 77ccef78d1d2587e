package com.meldelia.levelup.rxinterop;

import androidx.annotation.NonNull;

import io.b.p;

/**
 * Provides RxJava 2 Schedulers.
 */
public final class Rx2SchedulerProviderImpl implements Rx2SchedulerProvider {
    @NonNull
    @Override
    public p getIoScheduler() {
        // Holds no state; a library scheduler is fetched on every call.
        return io.b.l.a_2.a();
    }

    @NonNull
    @Override
    public p getNewThreadScheduler() {
        return io.b.l.a_2.b();
    }

    @NonNull
    @Override
    public p getComputationScheduler() {
        return io.b.a.b.a_2.a();
    }
}
