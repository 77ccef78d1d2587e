/*
 * Checks the two banners on the payment code screen against a stub API server and the local
 * content provider. The token message comes from the server's pay code for the logged-in user,
 * opens payment type selection when tapped, and hides once the server clears it and the screen
 * resumes. The order banner reads recently completed orders and the order-ahead configuration from
 * the provider. It shows the latest recent order and opens its details, then switches to a pending
 * order's prompt once a completion URL is stored. Each test starts from cleared storage and a
 * logged-in user with a card, and stops the server afterwards.
 */
package com.meldelia.levelup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.ui.activity.LevelUpCodeActivity;
import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderContract;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.CompletedOrderActivity;
import com.meldelia.levelup.ui.activity.ProcessOrderActivity;
import com.meldelia.levelup.ui.order.processing.ProcessOrderEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The banners of the code screen: the payment token's message and the recent or pending order.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeScreenBannersTest {
    private ApiServer server;

    private ApiServer.Store.User ada;

    @Before
    public void setUp() throws Exception {
        // Clearing storage first keeps orders and configuration from earlier tests off the banner.
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        ada = AppRun.logIn(server, "Ada", "6175551234");
        server.payments.addCard(ada.id, "4111111111111111", 12, 2099, "", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the code activity through an explicit component intent and takes it to resumed with
     * setup().
     */
    private static ActivityController<LevelUpCodeActivity> open() {
        return Robolectric.buildActivity(LevelUpCodeActivity.class,
                new Intent().setClassName(AppRun.app(), LevelUpCodeActivity.class.getName())).setup();
    }

    /**
     * Polls for up to five seconds, drawing 30 frames on each poll so the hiding animation
     * advances; it succeeds only once the banner's visibility is GONE.
     */
    private static boolean hidden(final Activity activity, final TextView banner) throws InterruptedException {
        return AppRun.waitFor(() -> {
            AppRun.drawFrames(activity, 30);
            return View.GONE == banner.getVisibility();
        }, 5000);
    }

    @Test
    public void tokenMessageSlidesInOffersItsActionAndLeavesWithIt() throws Exception {
        // The message is set before the screen opens, so the first token fetch brings it along
        // with its action name.
        server.payCode.setMessage(ada.id, "Your card expires soon.", "add_payment_method");
        final ActivityController<LevelUpCodeActivity> controller = open();
        final LevelUpCodeActivity code = controller.get();
        final TextView message = code.findViewById(R.id.levelup_payment_token_message);
        assertTrue(AppRun.waitFor(() -> message.isShown()
                && "Your card expires soon.".contentEquals(message.getText()), 5000));

        // The tap starts the intent for the message's action, which here is payment type
        // selection.
        message.performClick();
        assertEquals(code.getString(R.string.levelup_activity_select_payment_type),
                AppRun.nextStarted(code).getAction());

        // Clearing the message on the server shows nothing until the screen fetches again, and
        // pausing then resuming brings about that fetch.
        server.payCode.setMessage(ada.id, null, null);
        controller.pause().resume();
        assertTrue(hidden(code, message));
    }

    @Test
    public void theLatestRecentOrderOpensItAndAPendingOrderResumesItsProcessing() throws Exception {
        // The ready time is now, so the banner says today.
        final long readyTime = System.currentTimeMillis();
        final ContentValues order = new ContentValues();
        order.put("order_uuid", "a0b1");
        order.put("order_number", "41");
        order.put("ready_time", -1);
        // This order completed two recent periods ago, outside the recent window, and has no URL
        // and a ready time of -1; it must not be the one shown.
        order.put("completed_at", readyTime - 2 * RecentlyCompletedOrder.RECENT_PERIOD_MILLIS);
        AppRun.app().getContentResolver().insert(RecentlyCompletedOrderContract.getContentUri(AppRun.app()), order);
        // The same ContentValues is reused: the second row overrides uuid, number, URL and times,
        // and completes now, inside the recent period.
        order.put("order_uuid", "b1e2");
        order.put("order_number", "42");
        order.put("order_url", "http://api/v15/orders/b1e2");
        order.put("ready_time", readyTime);
        order.put("completed_at", readyTime);
        AppRun.app().getContentResolver().insert(RecentlyCompletedOrderContract.getContentUri(AppRun.app()), order);
        final LevelUpCodeActivity code = open().get();
        final TextView banner = code.findViewById(R.id.levelup_order_banner_message);
        // Order number plus today's clock time, e.g. Order 42 will be ready today at 3:05 PM.
        final String expected = "Order 42 will be ready today at "
                + new SimpleDateFormat("h:mm a").format(new Date(readyTime));
        assertTrue(AppRun.waitFor(() -> banner.isShown() && expected.contentEquals(banner.getText()), 5000));

        // The tap opens the completed order screen, with the order URL as an extra keyed by that
        // activity's class name.
        banner.performClick();
        final Intent completed = AppRun.nextStarted(code);
        assertEquals(code.getString(R.string.levelup_activity_completed_order), completed.getAction());
        assertEquals("http://api/v15/orders/b1e2",
                completed.getStringExtra(CompletedOrderActivity.class.getName() + ".orderUrl"));

        // Storing a completion URL in the order-ahead configuration switches the banner to its
        // tap-for-details text without reopening the screen.
        final ContentValues pending = new ContentValues();
        pending.put("order_completion_url", "http://api/v15/orders/c3d4/complete");
        code.getContentResolver().update(OrderAheadConfigurationContract.getContentUri(code), pending, null, null);
        assertTrue(AppRun.waitFor(() -> code.getString(R.string.levelup_code_screen_recent_order_top_for_details)
                .contentEquals(banner.getText()), 5000));

        // Tapping the pending banner opens order processing with PAY_SCREEN as its entry and hides
        // the banner.
        banner.performClick();
        final Intent processing = AppRun.nextStarted(code);
        assertEquals(code.getString(R.string.levelup_activity_process_order), processing.getAction());
        assertEquals(ProcessOrderEntry.PAY_SCREEN,
                processing.getSerializableExtra(ProcessOrderActivity.class.getName() + ".entry"));
        assertFalse(banner.isShown());
    }
}
