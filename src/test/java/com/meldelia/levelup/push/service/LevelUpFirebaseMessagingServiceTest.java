/*
 * Drives the messaging service with the same intent the system uses for a data message, then
 * checks the notifications it posts, the activity it opens and the preference that silences it.
 * deliver resolves the service from the manifest, copies key and value pairs into extras and
 * passes the intent to start. start builds the service with Robolectric, sets its inForeground
 * flag and calls onStartCommand directly. Robolectric's shadows of the NotificationManager and the
 * application then report what was posted or started. Tests that need a logged-in user start the
 * ApiServer stub and stop it at the end.
 */
package com.meldelia.levelup.push.service;

import static com.meldelia.levelup.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.push.R;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.activity.CookieHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelUpFirebaseMessagingServiceTest {

    @Test
    public void dataMessagePostsANotificationThatOpensItsScreen() throws Exception {
        // The uuid value reaches the opened screen as the order uuid extra checked below.
        deliver(false, "message", "Thanks for your order", "uuid", "order-7", "from", "sender");
        final List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Thanks for your order", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        final Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The screen class name comes from a string resource, so the expected name is read from
        // resources as well.
        assertEquals(app().getString(R.string.levelup_activity_push_receipt), opens.getComponent().getClassName());
        assertEquals("order-7", opens.getStringExtra("com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID"));
        // getActivityInfo throws if the manifest declares no such activity, so this check proves
        // the target is declared.
        assertEquals(opens.getComponent().getClassName(),
                app().getPackageManager().getActivityInfo(opens.getComponent(), 0).name);
    }

    @Test
    public void refundsFromOrderAheadAndMessagesWhileTheToggleIsOffShowNothing() throws Exception {
        // A refund from order ahead posts nothing before the toggle is touched; the toggle is then
        // turned off under its full preference key, and a plain message posts nothing either.
        deliver(false, "message", "Refunded", "state", "refunded_by_order_ahead");
        PreferenceStorage.putAppBoolean(app(), "com.meldelia.levelup.push.storage.preference.boolean_notifications_toggle", false);
        deliver(false, "message", "Hello");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theToggleOffOutlastsALogout() {
        // The toggle is written before the cookies are cleared, and the message that follows must
        // still post nothing, so clearing cookies keeps the toggle.
        PreferenceStorage.putAppBoolean(app(), "com.meldelia.levelup.push.storage.preference.boolean_notifications_toggle", false);
        CookieHelper.clearCookies(app());
        deliver(false, "message", "Hello");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void inTheForegroundAnInviteOpensAtOnceOnlyForALoggedInUser() throws Exception {
        // With provider storage cleared, no user is logged in, so a foreground invite only posts a
        // notification and starts no activity.
        ProviderStorage.clear(app());
        deliver(true, "message", "Invite your friends", "invite", "true");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(1, notifications().size());

        final ApiServer server = AppRun.server();
        AppRun.logIn(server, "Ada", "6175551234");
        // The value "TRUE" in capitals still counts as an invite. Once a user is logged in, it
        // starts the refer-a-friend activity at once, and the count of posted notifications stays
        // at one.
        deliver(true, "message", "Invite your friends", "invite", "TRUE");
        final Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(app().getString(R.string.levelup_activity_push_refer_a_friend), opened.getComponent().getClassName());
        assertEquals(1, notifications().size());
        server.stop();
    }

    @Test
    public void aNewTokenIsRegisteredForTheUser() throws Exception {
        final ApiServer server = AppRun.server();
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        // start is called directly with the NEW_TOKEN intent and a null foreground flag, so the
        // manifest check in deliver is not made here.
        start(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-token"), null);
        assertTrue(AppRun.waitFor(() -> server.push.devices(ada.id).contains("new-token"), 5000));
        server.stop();
    }

    /** Hands a data message to the service that the manifest names for it, as the system does. */
    private static void deliver(final Boolean foreground, final String... data) {
        final Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        final ResolveInfo service = app().getPackageManager().resolveService(intent, 0);
        // This fails unless the manifest routes the messaging action to this service class.
        assertEquals(LevelUpFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        // data holds keys and values in turn, so an odd number of strings makes data[i + 1] throw.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        start(intent, foreground);
    }

    /**
     * The service is created but not started through the controller, and the foreground flag is
     * set before onStartCommand, so the flag is in place when the message is handled.
     */
    private static void start(final Intent intent, final Boolean foreground) {
        final LevelUpFirebaseMessagingService service =
                Robolectric.buildService(LevelUpFirebaseMessagingService.class, intent).create().get();
        service.inForeground = foreground;
        service.onStartCommand(intent, 0, 1);
    }

    private static List<Notification> notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
