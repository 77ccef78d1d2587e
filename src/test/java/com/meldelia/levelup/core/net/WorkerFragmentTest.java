package com.meldelia.levelup.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.AccessToken;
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
        server = ApiServer.start();
        server.pointAppAt(context);
        user = server.store.createUser("ann@example.com", "secret", "Ann", "Lee", null);
        AccessTokens.setAccessToken(context, new AccessToken(server.store.issueToken(user), user.id));
    }

    @After
    public void tearDown() {
        server.stop();
        ProviderStorage.clear(context);
    }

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

        for (int i = 0; i < 500 && null == storedUser(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ann", storedUser().getFirstName());
        assertEquals(user.id, storedUser().getId());
        for (int i = 0; i < 500 && null != activity.getSupportFragmentManager().findFragmentByTag("user"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void errorAnswersMapToTypesAndErrors() {
        final LevelUpConnection connection = LevelUpConnection.newInstance(context);
        final ApiError invalid = connection.send(
                new UserRequestBuilder.Builder(context, new DefaultCacheRetriever()).setPhoneNumber("12").build());
        assertEquals(422, invalid.statusCode);
        assertEquals(ApiErrorType.ERROR_LEVELUP_PLATFORM, invalid.type);
        assertEquals("invalid", invalid.errors.get(0).getCode());

        final ApiError noToken = connection.send(new UserRequestBuilder(context, ctx -> null).build());
        assertEquals(ApiErrorType.LOGIN_REQUIRED, noToken.type);
        assertTrue(noToken.hasErrors());

        server.stop();
        assertEquals(ApiErrorType.ERROR_NETWORK,
                connection.send(new UserRequestBuilder(context, new DefaultCacheRetriever()).build()).type);
    }
}
