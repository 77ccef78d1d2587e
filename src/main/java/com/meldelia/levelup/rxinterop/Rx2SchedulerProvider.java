package com.meldelia.levelup.rxinterop;

import androidx.annotation.NonNull;

import io.b.p;

/**
 * Provides RxJava 2 Schedulers.
 */
public interface Rx2SchedulerProvider {

    /**
     * All three schedulers must be non-null.
     */
    @NonNull
    p getIoScheduler();

    @NonNull
    p getNewThreadScheduler();

    @NonNull
    p getComputationScheduler();
}
