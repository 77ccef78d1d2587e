/*
 * Declares accessors for RxJava 1 I/O, computation, main-thread and new-thread schedulers; only
 * the new-thread accessor lacks a non-null marking.
 */
package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;

import rx.Scheduler;

/**
 * Providers for RxJava Schedulers.
 */
@SuppressWarnings("unused")
public interface SchedulerProvider {

    @NonNull
    Scheduler getIoScheduler();

    @NonNull
    Scheduler getComputationScheduler();

    @NonNull
    Scheduler getMainThreadScheduler();

    Scheduler getNewThreadScheduler();
}
