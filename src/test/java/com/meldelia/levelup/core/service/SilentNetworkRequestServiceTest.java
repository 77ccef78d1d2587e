/*
 * Checks that SilentNetworkRequestService sends a request in the background and announces the
 * outcome as a local broadcast. Setup starts the ApiServer stub and registers a receiver that
 * collects each requestFinished broadcast into the finished list. Each test then polls until a
 * broadcast arrives and reads its success and response extras. The success case registers a device
 * for a logged-in user and checks that the stub recorded it. The failure case clears provider
 * storage first, so the request goes out with no login.
 */
package com.meldelia.levelup.core.service;

import static com.meldelia.levelup.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.request.GcmDeviceRequest;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SilentNetworkRequestServiceTest {
    private final List<Intent> finished = new ArrayList<>();
    private ApiServer server;

    @Before
    public void listen() throws Exception {
        server = AppRun.server();
        // The receiver is registered before any test starts a request, so a broadcast that arrives
        // quickly is still collected.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter(Key.action(AbstractNetworkRequestService.class, "requestFinished")));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void requestIsSentInTheBackgroundAndItsSuccessBroadcast() throws Exception {
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        SilentNetworkRequestService.startRequest(app(),
                new GcmDeviceRequest(app(), new DefaultCacheRetriever()).buildGcmDeviceRequest("device-1"));
        assertTrue(AppRun.waitFor(() -> !finished.isEmpty(), 5000));
        // The default of false means a missing extra fails this assertion instead of passing it.
        assertTrue(finished.get(0).getBooleanExtra(extra("success"), false));
        assertEquals(Collections.singletonList("device-1"), server.push.devices(ada.id));
    }

    @Test
    public void refusedRequestIsBroadcastAsFailure() throws Exception {
        ProviderStorage.clear(app());
        SilentNetworkRequestService.startRequest(app(),
                new GcmDeviceRequest(app(), new DefaultCacheRetriever()).buildGcmDeviceRequest("device-1"));
        assertTrue(AppRun.waitFor(() -> !finished.isEmpty(), 5000));
        // The default is true here for the same reason: only an explicit false passes.
        assertFalse(finished.get(0).getBooleanExtra(extra("success"), true));
        // On failure, the broadcast carries the ApiError as a Parcelable extra, whose type tells
        // why the request was refused.
        final ApiError response = finished.get(0).getParcelableExtra(extra("response"));
        assertEquals(ApiErrorType.LOGIN_REQUIRED, response.type);
    }

    /**
     * Extra names are keyed on AbstractNetworkRequestService, the same class the action filter in
     * listen uses.
     */
    private static String extra(final String name) {
        return Key.extra(AbstractNetworkRequestService.class, name);
    }
}
