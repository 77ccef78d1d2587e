package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;

import g.i_2;

/**
 * Providers for RxJava Schedulers.
 */
@SuppressWarnings("unused")
public interface SchedulerProvider {

    @NonNull
    i_2 getIoScheduler();

    @NonNull
    i_2 getComputationScheduler();

    @NonNull
    i_2 getMainThreadScheduler();

    /**
     * Unlike the other getters, this one is not marked non-null.
     */
    i_2 getNewThreadScheduler();
}
