package com.meldelia.levelup.push.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.ProviderUris;
import com.meldelia.levelup.push.R;
import com.meldelia.levelup.push.notification.Notifier;
import com.meldelia.levelup.push.notification.NotifierFactory;

import java.util.Map;

public final class LevelUpFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * When null, a default NotifierFactory is created for each message; tests can set their own.
     */
    @VisibleForTesting
    static volatile NotifierFactory notificationFactory;

    /**
     * Whether we are in the foreground; when {@code null} it is looked up from the process state.
     */
    @SuppressWarnings("WeakerAccess")
    volatile Boolean inForeground;
    /**
     * The intent last used to fire the notification.
     */
    @SuppressWarnings("WeakerAccess")
    volatile Intent lastIntent;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // The data keeps String values only, without the keys the messaging system reserves.
        Map<String, String> data = remoteMessage.getData();
        // A missing state counts as not refunded.
        boolean refunded = "refunded_by_order_ahead".equals(data.get("state"));

        // Refund messages are dropped only when the resource flag says so; all other messages go
        // on.
        if (!refunded || !this.getResources().getBoolean(R.bool.levelup_ignore_refunded_by_order_ahead_notifications)) {
            // When set, the field overrides the process-state lookup, so either path can be
            // forced.
            Boolean inForeground = this.inForeground;
            boolean foreground;
            if (inForeground != null) {
                foreground = inForeground.booleanValue();
            } else {
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(processInfo);
                // Only IMPORTANCE_FOREGROUND counts; visible or service importance is treated as
                // background.
                foreground = processInfo.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }

            if (foreground) {
                // In the foreground, receipt, invite and permission messages open their screen at
                // once, but only for a logged-in user. Otherwise they fall through to the
                // notification path.
                boolean opensActivity = hasUuid(data) || isInvite(data) || hasPermissionsRequest(data);

                if (opensActivity && this.isUserLoggedIn()) {
                    this.startActivity(this.buildIntent(data));
                    return;
                }
            }

            // Notifications are shown only while the user's notification toggle is on (on until
            // set).
            if (Boolean.parseBoolean(PreferenceStorage.getAppString(this, "com.meldelia.levelup.push.storage.preference.boolean_notifications_toggle", "true"))) {
                String message = data.get("message");
                // A message without text shows nothing.
                if (message != null) {
                    NotifierFactory factory = notificationFactory;
                    Notifier notifier = factory != null
                            ? factory.createNotifier(this)
                            : new NotifierFactory().createNotifier(this);
                    NotificationCompat.Builder builder;
                    // From Android O a notification needs a channel ID, or it is not shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder = new NotificationCompat.Builder(this, this.getString(R.string.levelup_notification_channel_default_id));
                    } else {
                        builder = new NotificationCompat.Builder(this);
                    }

                    NotificationCompat.Builder contentBuilder = builder.setSmallIcon(R.drawable.levelup_ic_stat_notify).setContentTitle(this.getString(R.string.app_name)).setContentText(message);
                    contentBuilder.setAutoCancel(true);

                    NotificationCompat.Builder styledBuilder = contentBuilder.setWhen(System.currentTimeMillis()).setDefaults(NotificationCompat.DEFAULT_ALL);
                    styledBuilder.setColor(this.getResources().getColor(R.color.levelup_ic_stat_notify));
                    styledBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setTicker(message);

                    // The intent is kept in lastIntent so it can be inspected after the
                    // notification fires.
                    Intent intent = this.lastIntent = this.buildIntent(data);
                    // Tapping replaces any existing task with this stack on top of home. Request code
                    // 0 with FLAG_UPDATE_CURRENT, so a later notification with the same target
                    // updates the earlier pending intent's extras.
                    builder.setContentIntent(TaskStackBuilder.create(this).addNextIntentWithParentStack(intent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    notifier.show(builder.build());
                }
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The new token goes to each SDK in turn and is then queued for registration with the
        // server.
        AppsFlyerLib.getInstance().updateServerUninstallToken(this, token);
        Appboy.getInstance(this).registerAppboyPushMessages(token);
        CloudMessagingTokenService.enqueueToken(this, token);
    }

    private boolean isUserLoggedIn() {
        // Marks the provider query as slow, so StrictMode can flag it when slow-call detection is
        // on.
        StrictMode.noteSlowCall("User is-logged-in check");

        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().
                    query(ProviderUris.getUri(this),
                            new String[] {"_count"},
                            null,
                            null,
                            null);

            // A user is logged in only when the first row's _count is non-zero; an empty cursor
            // means logged out.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int count = cursor.getInt(cursor.getColumnIndexOrThrow("_count"));
                if (count != 0) {
                    return true;
                }
            }

            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Intent buildIntent(Map<String, String> paramMap) {
        Intent intent = new Intent();

        int stringId;
        // Precedence is UUID, then permissions request, then invite, then the default screen.
        if (hasUuid(paramMap)) {
            stringId = R.string.levelup_activity_push_receipt;

            // Only the receipt path carries an extra, the order UUID.
            intent.putExtra("com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID",
                    paramMap.get("uuid"));
        } else if (hasPermissionsRequest(paramMap)) {
            stringId = R.string.levelup_activity_push_permissions_request;
        } else if (isInvite(paramMap)) {
            stringId = R.string.levelup_activity_push_refer_a_friend;
        } else {
            stringId = R.string.levelup_activity_push_default;
        }

        // The activity class name comes from a string resource, so each app can choose its
        // targets.
        intent.setComponent(
                new ComponentName(this, this.getString(stringId)));

        // CLEAR_TOP reuses an existing instance of the activity; NEW_TASK is required when
        // starting from a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Determines if the notification data contains a UUID.
     *
     * @param data the non-{@code null}, pre-filtered notification data.
     * @return {@code true} if there is a UUID associated with the notification data.
     */
    private static boolean hasUuid(@NonNull Map<String, String> data) {
        // Only the presence of the key counts; its value is not checked.
        return data.containsKey("uuid");
    }
    /**
     * Determines if the notification data represents an invitation.
     *
     * @param data The data to check for the "invite" key.
     * @return {@code true} if the data represents an invite.
     */
    private static boolean isInvite(@NonNull Map<String, String> data) {
        // Only "true", in any case, counts; a missing or other value gives false.
        return Boolean.valueOf(data.get("invite"));
    }
    /**
     * Determines if the notification data represents a permissions request.
     *
     * @param data The data to check for the "permissions_request_id" key.
     * @return {@code true} if the data represents a permissions request.
     */
    private static boolean hasPermissionsRequest(@NonNull Map<String, String> data) {
        // Only the presence of the key counts; its value is not checked.
        return data.containsKey("permissions_request_id");
    }
}
