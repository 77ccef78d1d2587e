/*
 * Runs the user request end to end against the ApiServer stub, which AppRun starts and logs a user
 * into before each test. One test runs the request through LevelUpWorkerFragment and polls the
 * content provider until the fetched user is stored. It then waits for the worker fragment to
 * leave the activity. The other test sends requests directly through LevelUpConnection and checks
 * how a validation refusal, an absent token and an unreachable server become ApiError types.
 * Teardown stops the server and clears provider storage, so no stored user carries over into the
 * next test.
 */
package com.meldelia.levelup.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.core.storage.provider.UserProvider;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkerFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ApiServer.Store.User user;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        user = AppRun.logIn(server, "Ann", null);
    }

    @After
    public void tearDown() {
        server.stop();
        ProviderStorage.clear(context);
    }

    /**
     * Reads the first row of the user table, or null when the table is empty; try-with-resources
     * closes the cursor on either return.
     */
    private User storedUser() {
        try (Cursor cursor = context.getContentResolver()
                .query(UserProvider.getContentUri(context), null, null, null, null)) {
            return cursor.moveToFirst() ? UserProvider.fromCursor(cursor) : null;
        }
    }

    @Test
    public void workerFetchesTheUserAndStoresIt() throws Exception {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Request request = new UserRequestBuilder(context, new DefaultCacheRetriever()).build();
        LevelUpWorkerFragment.startWorkerIfAbsent(activity.getSupportFragmentManager(), request,
                new UserRefreshCallback(request, "user"));

        // The worker does not finish on the test thread, so the test polls for up to five seconds
        // instead of asserting at once.
        assertTrue(AppRun.waitFor(() -> null != storedUser(), 5000));
        assertEquals("Ann", storedUser().getFirstName());
        assertEquals(user.id, storedUser().getId());
        // An empty fragment list shows the worker removes itself from the activity once its
        // callback has run.
        assertTrue(AppRun.waitFor(() -> activity.getSupportFragmentManager().getFragments().isEmpty(), 5000));
    }

    @Test
    public void errorAnswersMapToTypesAndErrors() {
        final LevelUpConnection connection = LevelUpConnection.newInstance(context);
        final ApiError invalid = connection.send(
                new UserRequestBuilder.Builder(context, new DefaultCacheRetriever()).setPhoneNumber("12").build());
        assertEquals(422, invalid.statusCode);
        assertEquals(ApiErrorType.ERROR_LEVELUP_PLATFORM, invalid.type);
        assertEquals("invalid", invalid.errors.get(0).getCode());

        // A retriever that returns null leaves the request without an access token, which is
        // reported as LOGIN_REQUIRED and still carries errors.
        final ApiError noToken = connection.send(new UserRequestBuilder(context, ctx -> null).build());
        assertEquals(ApiErrorType.LOGIN_REQUIRED, noToken.type);
        assertTrue(noToken.hasErrors());

        // Stopping the server first makes the next send a connection failure, reported as
        // ERROR_NETWORK.
        server.stop();
        assertEquals(ApiErrorType.ERROR_NETWORK,
                connection.send(new UserRequestBuilder(context, new DefaultCacheRetriever()).build()).type);
    }
}
