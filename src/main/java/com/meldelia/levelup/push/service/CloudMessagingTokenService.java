package com.meldelia.levelup.push.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.meldelia.levelup.core.CoreResources;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.GcmDeviceRequest;
import com.meldelia.levelup.core.service.AbstractNetworkRequestService;
import com.meldelia.levelup.ui.campaign.IdGenerator;

public final class CloudMessagingTokenService extends AbstractNetworkRequestService {

    /**
     * For test use: when the {@code levelup_test} resource is set, the intent is stashed here instead of being
     * enqueued, and tests can do what they want with it.
     */
    @SuppressWarnings("WeakerAccess")
    public static volatile Intent pendingIntent;
    /**
     * The only request code used for this service.
     */
    private static final int requestCode = IdGenerator.generateId();
    public static final Companion Companion = new Companion((byte)0);


    /**
     * @return the request code used for this service.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static int getRequestCode() {
        // Set once when the class loads; every enqueued token request shares it.
        return requestCode;
    }

    /**
     * Enqueues the network request for the given device token.
     *
     * @param context the context.
     * @param token the device token.
     */
    public static void enqueueToken(@NonNull final Context context,
                                    @NonNull final String token) {
        // Delegates to the companion, which builds the device request and enqueues it.
        CloudMessagingTokenService.Companion.enqueueToken(context, token);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final boolean shouldNotify(@NonNull final Context context,
                                      @NonNull final ApiError response) {
        // Every API error is reported, whatever the response holds.
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Common network enqueue for this request.
         *
         * @param context the context.
         * @param deviceToken the device token.
         */
        public static void enqueueToken(@NonNull final Context context,
                                        @NonNull final String deviceToken) {
            // The request is built first so that it can travel as extras on the service intent.
            enqueueRequest(context, buildDeviceRequest(context, deviceToken));
        }


        /**
         * @param context a {@link Context} instance
         * @param request a {@link Request} instance.
         * @see #enqueueToken(Context, String)
         */
        private static void enqueueRequest(@NonNull final Context context,
                                           @NonNull final Request request) {
            // Explicit intent, so only this service can receive it.
            final Intent intent = new Intent(context, CloudMessagingTokenService.class);

            // Request extras must be attached before the intent is either stored or enqueued.
            AbstractNetworkRequestService.Companion.putRequestExtras(intent, request, AbstractNetworkRequestService.Companion.generateToken());
            // In test builds the intent is only stored, never enqueued, and each call overwrites
            // the previous one.
            if (context.getResources().getBoolean(CoreResources.Bool.levelup_test)) {
                CloudMessagingTokenService.pendingIntent = intent;
            } else {
                // Enqueued under the single request code shared by every token request.
                JobIntentService.enqueueWork(context, CloudMessagingTokenService.class, getRequestCode(), intent);
            }
        }

        /**
         * Builds the GCM device request for the given token.
         *
         * @return a non-null {@link Request} to issue to the servers.
         */
        @NonNull
        private static Request buildDeviceRequest(@NonNull final Context context,
                                                  @NonNull final String deviceToken) {
            // A new DefaultCacheRetriever is created for each request.
            return (new GcmDeviceRequest(context,
                            new DefaultCacheRetriever()))
                    .buildGcmDeviceRequest(deviceToken);
        }

        public Companion(final byte b) {
            this();
        }
    }

}
