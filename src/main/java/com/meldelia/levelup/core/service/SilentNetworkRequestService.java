package com.meldelia.levelup.core.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.R;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.ui.campaign.IdGenerator;

/**
 * A {@link androidx.core.app.JobIntentService} used for making network requests in the
 * background.
 */
public final class SilentNetworkRequestService extends // NOPMD UseSingleton
        AbstractNetworkRequestService {

    /**
     * Generated once, when the class loads. Every enqueue of this service in the process then
     * shares one job ID, as JobIntentService expects for the same class.
     */
    private static final int jobId = IdGenerator.generateId();

    /**
     * The Intent stored in tests instead of enqueueing the work in
     * {@link #startRequest(Context, Request)}.
     */
    @SuppressWarnings("PMD.ImmutableField")
    public volatile static Intent sTestIntent;

    @Override
    protected final boolean shouldNotify(@NonNull final Context context, @NonNull final ApiError response) {
        // Always true: every response is broadcast.
        return true;
    }

    /**
     * Starts an {@link SilentNetworkRequestService} for the given {@link Request}.
     *
     * @param context the {@link Context} to use
     * @param request the {@link Request} to add to the {@link Intent}
     */
    public static void startRequest(@NonNull final Context context, @NonNull final Request request) {
        final Intent intent = new Intent(context, SilentNetworkRequestService.class);

        // Each start gets a fresh random token, which comes back in the finished broadcast.
        Companion.putRequestExtras(intent, request, Companion.generateToken());

        // In tests the intent is stored instead of enqueued. Only the latest one is kept.
        if (context.getResources().getBoolean(R.bool.levelup_test)) {
            sTestIntent = intent;
        } else {
            enqueueWork(context, SilentNetworkRequestService.class, jobId, intent);

        }
    }
}
