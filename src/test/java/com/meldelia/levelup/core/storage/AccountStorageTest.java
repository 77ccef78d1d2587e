/*
 * Checks that the logged-in state follows the stored access token, using the provider's count
 * query together with AccessTokens reads. The count goes from 0 with no token, to 1 after tokens
 * are stored, and back to 0 after ProviderStorage.clear.
 */
package com.meldelia.levelup.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.core.storage.provider.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Asks the provider for a "_count" projection and reads its single row; the test expects that
     * count to be 0 or 1.
     */
    private int loggedInCount() {
        try (Cursor cursor = context.getContentResolver()
                .query(ProviderUris.getUri(context), new String[] {"_count"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow("_count"));
        }
    }

    @Test
    public void storedTokenCountsAsLoggedInAndClearLogsOut() {
        assertEquals(0, loggedInCount());
        assertNull(AccessTokens.getAccessToken(context));

        AccessTokens.setAccessToken(context, new AccessToken("first", 1L));
        // A second set must replace the first rather than add a row: the count stays 1, and the
        // token and user id read back are the second ones.
        AccessTokens.setAccessToken(context, new AccessToken("second", 7L));
        assertEquals(1, loggedInCount());
        assertEquals("second", AccessTokens.getAccessToken(context).getAccessToken());
        assertEquals(Long.valueOf(7), AccessTokens.getAccessToken(context).getUserId());

        ProviderStorage.clear(context);
        assertEquals(0, loggedInCount());
    }
}
