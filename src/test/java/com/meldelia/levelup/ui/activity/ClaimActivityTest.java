/*
 * Drives the claim screen against a stub API server, which it reaches by the screen's action
 * string. setUp wipes local storage, logs a user in and registers a code on the server. It then
 * stores that same code as a scan row, so the screen has a scan to claim as soon as it starts.
 * Each test waits on views or dialogs, because the claim finishes asynchronously. One test follows
 * the success path through the three share buttons, and the other claims the same scan twice and
 * expects the server's refusal.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Claiming the last scanned code: the campaign's confirmation, and sharing it by e-mail, Twitter and Facebook; a
 * code claimed twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        // The Facebook provider is started before any screen opens; the last assertion of the
        // success test expects the Facebook share to start FacebookActivity.
        AppRun.startFacebookProvider();
        server = AppRun.server();
        AppRun.loyalty(server, AppRun.logIn(server, "Ada", "6175551234").id);
        // The code is put on the server and stored as a scan with the same data string, so the
        // claim screen has a code the server recognises.
        server.loyalty.putCode("CUCINA-21", 21);
        final ContentValues scan = new ContentValues();
        scan.put("data", "CUCINA-21");
        AppRun.app().getContentResolver().insert(LevelUpContentProvider.getContentUri(AppRun.app(), "scans"), scan);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void claimsTheScanShowsTheCampaignAndShares() throws Exception {
        final Activity claim = claim();
        // Waits up to 5000 ms for the sharing section, which shows only after a successful claim;
        // checking isShown as well as presence rejects a section that is inflated but hidden.
        assertTrue(AppRun.waitFor(() -> null != claim.findViewById(R.id.levelup_claim_success_sharing_section)
                && claim.findViewById(R.id.levelup_claim_success_sharing_section).isShown(), 5000));
        assertEquals("You earned Free coffee", text(claim, android.R.id.text1).trim());

        claim.findViewById(R.id.levelup_claim_success_email_share).performClick();
        // Each click's intent is read off before the next click, so the three share intents are
        // checked in the order the buttons fired them.
        final Intent mail = AppRun.nextStarted(claim);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // message/rfc822 is the MIME type of an e-mail message, so only mail apps are offered the
        // share.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Join me for Free coffee", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        claim.findViewById(R.id.levelup_claim_success_twitter_share).performClick();
        final Uri tweet = AppRun.nextStarted(claim).getData();
        assertEquals("twitter.com", tweet.getHost());
        // The Twitter share is a web URL whose link and message travel as query parameters; the
        // shared link carries via=twitter to name the channel.
        assertEquals("https://cucina.example/join/21?via=twitter", tweet.getQueryParameter("url"));
        assertEquals("I earned Free coffee", tweet.getQueryParameter("text"));

        claim.findViewById(R.id.levelup_claim_success_facebook_share).performClick();
        assertEquals("com.facebook.FacebookActivity", AppRun.nextStarted(claim).getComponent().getClassName());
    }

    @Test
    public void aCodeClaimedTwiceIsRefused() throws Exception {
        final Activity first = claim();
        // Waiting for text1 makes sure the first claim has finished before the second screen
        // starts; otherwise the two claims could overlap and the refusal would not be certain.
        assertTrue(AppRun.waitFor(() -> null != first.findViewById(android.R.id.text1), 5000));
        final Activity second = claim();
        assertTrue(AppRun.waitFor(() -> null != ShadowDialog.getLatestDialog(), 5000));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains("already claimed"));
        // The refused screen never shows the campaign text view.
        assertEquals(null, second.findViewById(android.R.id.text1));
    }

    /**
     * The intent is limited to this app's package, so only its own claim activity can answer the
     * action.
     */
    private static Activity claim() throws ClassNotFoundException {
        return AppRun.start(new Intent(AppRun.app().getString(R.string.levelup_activity_claim))
                .setPackage(AppRun.app().getPackageName()));
    }

    private static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
