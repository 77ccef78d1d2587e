package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for Firebase Cloud Messaging's service (firebase-messaging, not served): the system hands
 * it a data message as an intent with action {@code com.google.firebase.MESSAGING_EVENT} (extras = the
 * message's data), or a new token with action {@code com.google.firebase.messaging.NEW_TOKEN} (extra
 * {@code token}), and it calls {@link #onMessageReceived} or {@link #onNewToken}.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(final RemoteMessage message) {
    }

    public void onNewToken(final String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (null != intent && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            // Called on the thread running onStartCommand, the main thread, whereas the real
            // service calls it on a background thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (null != intent && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
