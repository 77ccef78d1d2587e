/*
 * Checks the refer-a-friend tab of the rewards screen. With loyalty set up on the stub server, it
 * shows the campaign's share URL as a QR code with a caption. Without it, the code stays hidden.
 * Each test clears storage, puts the app on a fresh server, logs a user in, and stops the server
 * afterwards.
 */
package com.meldelia.levelup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.RewardsActivityV2;
import com.meldelia.levelup.ui.view.QrCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The refer-a-friend tab: the campaign's share URL as a QR code, or nothing without the campaign.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferAFriendCodeFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        AppRun.putApp(server);
        AppRun.logIn(server, "Ada", "6175551234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCampaignShareUrlAsAQrCode() throws Exception {
        // Sets up loyalty on the server; the second test leaves this out and expects no code.
        AppRun.loyalty(server, 1);
        final Activity rewards = openTab();
        final QrCodeView code = rewards.findViewById(R.id.levelup_qr_code);
        assertTrue(AppRun.waitFor(code::isShown, 5000));
        // The code text is the URL exactly as served, query string included.
        assertEquals("https://cucina.example/join/21?via=email", code.getText());
        // A drawable exists, so the URL was rendered into an image and not only stored.
        assertNotNull(code.getDrawable());
        assertEquals("Friends scan this code to join LevelUp",
                ((TextView) rewards.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void withoutTheCampaignShowsNoCode() throws Exception {
        final Activity rewards = openTab();
        // A condition that is never true makes this a fixed one-second wait, giving a late load
        // time to show the code before the check.
        AppRun.waitFor(() -> false, 1000);
        assertFalse(rewards.findViewById(R.id.levelup_qr_code).isShown());
    }

    private static Activity openTab() throws Exception {
        // The refer tab is page index 2 of the pager; drawing two frames lets the pager lay out
        // that page before its views are looked up.
        final Activity rewards = AppRun.start(new Intent(AppRun.app(), RewardsActivityV2.class));
        ((ViewPager) rewards.findViewById(R.id.pager)).setCurrentItem(2);
        AppRun.drawFrames(rewards, 2);
        return rewards;
    }
}
