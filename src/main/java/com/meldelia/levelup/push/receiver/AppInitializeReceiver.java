/*
 * Reacts to the app-initialize broadcast by getting the current push token and passing it to
 * CloudMessagingTokenService for upload. When the levelup_test resource is true, the static
 * cachedToken is used in place of the Firebase token.
 */
package com.meldelia.levelup.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meldelia.levelup.core.CoreResources;
import com.meldelia.levelup.core.util.intent.IntentValidator;
import com.meldelia.levelup.push.service.CloudMessagingTokenService;

import kotlin.jvm.internal.Intrinsics;

/**
 * Responsible for fetching updated push tokens for the user.
 */
public final class AppInitializeReceiver extends BroadcastReceiver {
    /**
     * A cached push token, used in place of the Firebase token when {@code levelup_test} is set.
     */
    private static volatile String cachedToken = null;

    /**
     * Companion holds no state; its byte constructor only delegates to the private one.
     */
    public static final Companion Companion = new Companion((byte) 0);

    @Override
    public final void onReceive(@NonNull final Context context, @Nullable final Intent intent) {
        // Stops on a null intent, on an intent the validator reports as already handled, or on any
        // other action.
        if (intent == null || IntentValidator.isHandled(intent)
                || !Intrinsics.areEqual("com.meldelia.levelup.core.intent.action.APP_INITIALIZE", intent.getAction())) {
            return;
        }
        final String token;
        if (context.getResources().getBoolean(CoreResources.Bool.levelup_test)) {
            // cachedToken starts null, so a test run that never sets it sends nothing.
            token = cachedToken;
        } else {
            final FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            // getToken returns null while Firebase has not yet produced a token; the null check
            // below then ends the call.
            token = instance.getToken();
        }


        if (token == null) {
            return;
        }

        // Only a non-null token gets here; the service builds the device request from it and
        // enqueues it.
        CloudMessagingTokenService.Companion.enqueueToken(context, token);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final byte b) {
            this();
        }
    }
}
