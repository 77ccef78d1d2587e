/*
 * Supplies RxJava 2's shared standard schedulers for each accessor of Rx2SchedulerProvider.
 */
package com.meldelia.levelup.rxinterop;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;

/**
 * Provides RxJava 2 Schedulers.
 */
public final class Rx2SchedulerProviderImpl implements Rx2SchedulerProvider {
    @NonNull
    @Override
    public Scheduler getIoScheduler() {
        // The I/O scheduler uses a cached, growing thread pool meant for blocking work.
        return io.reactivex.schedulers.Schedulers.io();
    }

    @NonNull
    @Override
    public Scheduler getNewThreadScheduler() {
        // Starts a fresh thread for each worker.
        return io.reactivex.schedulers.Schedulers.newThread();
    }

    @NonNull
    @Override
    public Scheduler getComputationScheduler() {
        // Uses a fixed pool sized by the available processors.
        return io.reactivex.schedulers.Schedulers.computation();
    }
}
