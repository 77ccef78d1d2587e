/*
 * Checks that a loyalty refresh callback re-sends its request, as a worker fragment under the tag
 * "loyalty", only after a network error. It also checks that the re-sent request's own callback
 * will not retry a second time. Stopping the stub server first makes the re-sent request fail too,
 * so the test can watch its fragment appear and then go away.
 */
package com.meldelia.levelup.ui.callback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A loyalty refresh that cannot reach the server is sent once more; other errors are not.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryingRefreshCallbackTest {

    @Test
    public void aNetworkErrorIsRetriedOnceAndOtherErrorsNever() throws Exception {
        // With no server every request fails, so the retry cannot succeed, and its fragment has to
        // finish on its own within the wait at the end.
        AppRun.server().stop();
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final LoyaltyRefreshCallback callback = new LoyaltyRefreshCallback(
                new LoyaltyRequestFactory(host, new DefaultCacheRetriever()).buildLoyaltyRequest(7), "loyalty");
        // Status 0, no body and the network type: of the two errors used here, this is the only
        // one that stands for an unreachable server.
        final ApiError network = new ApiError(0, null, ApiErrorType.ERROR_NETWORK);

        // A 404 is an answer from the server, so no worker fragment is added;
        // executePendingTransactions flushes any pending commit before the lookup.
        callback.onError(host, new ApiError(404, "[]", ApiErrorType.ERROR_NOT_FOUND));
        host.getSupportFragmentManager().executePendingTransactions();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("loyalty"));

        callback.onError(host, network);
        host.getSupportFragmentManager().executePendingTransactions();
        final LevelUpWorkerFragment<?> retry =
                (LevelUpWorkerFragment<?>) host.getSupportFragmentManager().findFragmentByTag("loyalty");
        // The retry's own callback, asked about the same network error with the third argument
        // true, declines, which caps the refresh at one extra attempt.
        assertFalse(((LoyaltyRefreshCallback) retry.getCallback()).shouldRetry(host, network, true));
        // The retried request also fails against the stopped server, and its fragment is removed
        // within five seconds.
        assertTrue(AppRun.waitFor(() -> null == host.getSupportFragmentManager().findFragmentByTag("loyalty"), 5000));
    }
}
