package com.meldelia.levelup.push.notification;

import android.app.Notification;

/**
 * Shows notifications.
 */
public interface Notifier {

    /**
     * @param notification the notification to show.
     */
    void show(Notification notification);
}
