/*
 * Checks what the APP_INITIALIZE broadcast leads to. When the app launches with a logged-in user,
 * the device's Firebase token ends up registered for that user on the ApiServer stub. An intent
 * already marked as handled, or one with a different action, leaves no pending job.
 */
package com.meldelia.levelup.push.receiver;

import static com.meldelia.levelup.AppRun.app;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.util.intent.IntentValidator;
import com.meldelia.levelup.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInitializeReceiverTest {
    /**
     * The action is written out in full, so the test pins the exact string the broadcast must
     * carry.
     */
    private static final String APP_INITIALIZE = "com.meldelia.levelup.core.intent.action.APP_INITIALIZE";

    @Test
    public void appStartRegistersTheDeviceTokenForTheUser() throws Exception {
        final ApiServer server = AppRun.server();
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        AppRun.launch();
        final String token = FirebaseInstanceId.getInstance().getToken();
        // Registration finishes some time after launch, so the test polls the stub for up to five
        // seconds.
        assertTrue(AppRun.waitFor(() -> server.push.devices(ada.id).contains(token), 5000));
        server.stop();
    }

    @Test
    public void handledIntentOrOtherActionEnqueuesNothing() throws Exception {
        // This intent goes through the system with EXTRA_HANDLED set and must be ignored; the next
        // one is handed straight to onReceive with another action.
        app().sendBroadcast(new Intent(APP_INITIALIZE).setPackage(app().getPackageName())
                .putExtra(IntentValidator.EXTRA_HANDLED, true));
        new AppInitializeReceiver().onReceive(app(), new Intent("com.meldelia.levelup.OTHER"));
        // Waits a fixed 200 milliseconds on a condition that never holds, giving any late work a
        // chance to schedule a job before the check.
        AppRun.waitFor(() -> false, 200);
        assertTrue(app().getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }
}
