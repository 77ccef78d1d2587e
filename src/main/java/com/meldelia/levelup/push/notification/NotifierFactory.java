/*
 * Builds a Notifier that posts each notification through the platform notification manager taken
 * from the given context.
 */
package com.meldelia.levelup.push.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotifierFactory {
    public final Notifier createNotifier(Context context) {
        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return new Notifier() {
            @Override
            public final void show(Notification notification){
                // Every notification uses ID 0 with no tag, so a new one replaces the one this app
                // is still showing under that ID.
                manager.notify(0, notification);
            }
        };
    }
}
