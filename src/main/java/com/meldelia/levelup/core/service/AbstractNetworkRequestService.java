package com.meldelia.levelup.core.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.util.Key;

import java.util.UUID;

/**
 * An abstract superclass for making a network request inside a {@link JobIntentService} subclass,
 * using {@link Request}s.
 */
public abstract class AbstractNetworkRequestService extends JobIntentService {

    /**
     * The companion instance.
     */
    public static final Companion COMPANION = new Companion();

    /**
     * Signals that a request completed. Intents broadcast with this Intent Action include
     * the following extras:
     *
     * <p><ul><li>{@link #extraResponse}: An instance of {@link ApiError} representing the
     * server response.</li> <li>{@link #extraToken}: The String Token that was passed in, if
     * any.</li> <li>{@link #extraSuccess}: The boolean, {@code true} for success, {@code
     * false}
     * for failure.</ul>
     */
    private static final String actionRequestFinished = Key
            .action(AbstractNetworkRequestService.class, "requestFinished");

    /**
     * The {@link Request}.
     */
    public static final String extraRequest =
            Key.extra(AbstractNetworkRequestService.class, "request");

    /**
     * The {@link ApiError} response.
     */
    private static final String extraResponse =
            Key.extra(AbstractNetworkRequestService.class, "response");

    /**
     * The token that is set by the caller and is included in all broadcasts.
     */
    private static final String extraToken =
            Key.extra(AbstractNetworkRequestService.class, "token");

    /**
     * The success value.
     */
    private static final String extraSuccess =
            Key.extra(AbstractNetworkRequestService.class, "success");

    /**
     * Returns the token key.
     *
     * @return the token key
     */
    @NonNull
    public static String getTokenKey() {
        // Callers must use this key when reading the token from a finished broadcast.
        return extraToken;
    }

    /**
     * The companion object for this class.
     */
    @SuppressWarnings("PMD.ClassNamingConventions")
    public static final class Companion {

        /**
         * Private constructor.
         */
        private Companion() { }

        /**
         * Puts the passed {@code request} and {@code token} into the {@code intent}.
         *
         * @param intent the {@link Intent}
         * @param request the incoming {@link Request}
         * @param token the token associated with this request
         */
        public static void putRequestExtras(@NonNull final Intent intent,
                                            @NonNull final Request request,
                                            @NonNull final String token) {
            intent.putExtra(extraRequest, request);
            // Same key that broadcastResponse reads, so the caller's token is carried over to the
            // result.
            intent.putExtra(getTokenKey(), token);
        }

        /**
         * Returns a random token key.
         *
         * @return the token key
         */
        @NonNull
        public static String generateToken() {
            // A random UUID string, so tokens from separate starts do not collide in practice.
            return UUID.randomUUID().toString();
        }

    }

    /**
     * A constructor.
     */
    public AbstractNetworkRequestService() {
        super();
    }

    /**
     * Called with the response of each request.
     *
     * @param context the {@link Context} to use
     * @param response {@link ApiError}
     * @return whether to notify about the response
     */
    abstract protected boolean shouldNotify(@NonNull final Context context,
                                            @NonNull final ApiError response);

    /**
     * Final, so subclasses can change behaviour only through shouldNotify. JobIntentService runs
     * this on a background thread, which allows the blocking send below.
     */
    @Override
    public final void onHandleWork(@NonNull final Intent intent) {
        // The application context is used so the request does not hold on to the service instance.
        final Context context = getApplicationContext();

        Handler.processOnHandleWork(this, context, intent);
    }

    @SuppressWarnings("PMD.UnnecessaryFinalModifier")
    private static final class Handler {
        /**
         * Private constructor.
         */
        private Handler() {
        }

        /**
         * Sends the request from the intent and broadcasts the response.
         *
         * @param service the service handling the work
         * @param context the context to use
         * @param intent  the intent
         */
        public static void processOnHandleWork(@NonNull final AbstractNetworkRequestService service,
                                               @NonNull final Context context,
                                               @NonNull final Intent intent) {
            // The request travels as a Parcelable extra, stored by putRequestExtras under
            // extraRequest.
            final Request request = intent.getParcelableExtra(extraRequest);

            // An intent without a request sends nothing and broadcasts nothing, so a listener
            // waiting on its token never hears back.
            if (request == null) {
                return;
            }

            // Both success and failure come back as an ApiError, which is what gets broadcast.
            final ApiError response = LevelUpConnection.newInstance(context).send(request);

            // The subclass hook decides whether the response is broadcast.
            if (service.shouldNotify(context, response)) {
                Handler.broadcastResponse(context, intent, response);
            }
        }

        /**
         * Broadcasts the results of the request.
         * <p/>
         * Intents broadcast with the {@link #actionRequestFinished} Intent Action will
         * include the following extras: <p> <ul><li> {@link #extraResponse}:  An instance
         * of {@link ApiError} representing the server response.</li> <li> {@link
         * #extraToken}:  The String Token that was passed in, if any.</li> <li> {@link
         * #extraSuccess}: The boolean, {@code true} for success, {@code false} for
         * failure.</ul>
         *
         * @param context  the {@link Context} to use
         * @param incoming the {@link Intent} received in {@link #processOnHandleWork}
         * @param response the {@link ApiError} to broadcast
         */
        public static void broadcastResponse(@NonNull final Context context,
                                             @NonNull final Intent incoming,
                                             @NonNull final ApiError response) {
            // Every subclass broadcasts the same action. Receivers tell requests apart only by the
            // token.
            final Intent outgoing = new Intent(actionRequestFinished);

            // Null when the incoming intent carried no token.
            outgoing.putExtra(extraToken,
                    incoming.getStringExtra(extraToken));
            outgoing.putExtra(extraSuccess, ApiErrorType.OK == response.type);
            outgoing.putExtra(extraResponse, response);

            LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);
        }
    }
}
