/*
 * Hands out one shared SchedulerProvider, created when the class loads and returned by every call.
 */
package com.meldelia.levelup.rxjava;

import androidx.annotation.NonNull;

/**
 * Returns a single SchedulerProvider instance.
 */
@SuppressWarnings("WeakerAccess")
public final class SchedulerProviders {

    private static SchedulerProvider provider = new SchedulerProviderImpl();

    @NonNull
    public static SchedulerProvider getProvider() {
        return provider;
    }
}
