/*
 * Declares accessors for RxJava 2 I/O, new-thread and computation schedulers, each marked as
 * returning non-null.
 */
package com.meldelia.levelup.rxinterop;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;

/**
 * Provides RxJava 2 Schedulers.
 */
public interface Rx2SchedulerProvider {

    @NonNull
    Scheduler getIoScheduler();

    @NonNull
    Scheduler getNewThreadScheduler();

    @NonNull
    Scheduler getComputationScheduler();
}
