/*
 * Implements SchedulerProvider with RxJava 1's standard schedulers plus RxAndroid's main-thread
 * scheduler.
 */
package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;

import rx.Scheduler;

public final class SchedulerProviderImpl implements SchedulerProvider {

    @NonNull
    @Override
    public final Scheduler getIoScheduler() {
        return rx.schedulers.Schedulers.io();
    }

    @NonNull
    @Override
    public final Scheduler getComputationScheduler() {
        return rx.schedulers.Schedulers.computation();
    }

    @Override
    public final Scheduler getMainThreadScheduler() {
        // Runs work on the Android main looper, so it suits UI updates and not blocking calls.
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }

    @Override
    public final Scheduler getNewThreadScheduler() {
        // Each worker gets its own new thread.
        return rx.schedulers.Schedulers.newThread();
    }
}
