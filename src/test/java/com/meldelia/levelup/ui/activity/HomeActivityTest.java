/*
 * Covers the home screen's routing and content against a stub server with the app registered. With
 * no login, home hands off to the logged-out landing screen. With a login, it shows a welcome, a
 * badge counting rewards given since the last viewed date, carousel images from the stored app
 * constants, and a location permission request. A user without a phone number is sent to the phone
 * screen, whose save returns to the main action. A token the server refuses routes through the
 * logout screen. One test builds home directly under a theme that has no action bar.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.storage.provider.AppConstantsColumns;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.RewardTracker;
import com.meldelia.levelup.ui.view.CarouselView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        AppRun.putApp(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedOutOpensLandingAndCancellingItClosesHome() throws Exception {
        final Activity home = AppRun.launch();
        // waitForStarted blocks until home asks for another screen; resolveActivity then proves
        // the action is declared for a real activity, not just sent.
        final Intent landing = AppRun.waitForStarted(home);
        assertEquals(home.getString(R.string.levelup_activity_logged_out_landing), landing.getAction());
        assertNotNull(AppRun.app().getPackageManager().resolveActivity(landing, 0));

        // Returning a cancelled result plays out the user backing out of the landing screen, and
        // home must then finish instead of staying behind it.
        shadowOf(home).receiveResult(landing, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedInShowsWelcomeAndNewRewardsBadge() throws Exception {
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        // One reward is dated a day back (86,400,000 ms), then the last viewed date is saved as
        // now, then a second reward is dated 5 s ahead: only the second is newer than the saved
        // date, so the badge must read 1.
        server.rewards.give(ada.id, 7, "Seen coffee", new Date(System.currentTimeMillis() - 86_400_000L));
        RewardTracker.saveLastViewedDate(AppRun.app());
        server.rewards.give(ada.id, 7, "New dessert", new Date(System.currentTimeMillis() + 5_000L));
        AppRun.deviceLocation();

        final Activity home = AppRun.launch();
        final TextView badge = home.findViewById(LevelUpResources.id.levelup_reward_badge_count);
        assertTrue(AppRun.waitFor(() -> badge.isShown() && "1".contentEquals(badge.getText()), 5000));
        assertEquals("Welcome, Ada!", ((TextView) home.findViewById(LevelUpResources.id.welcome_text)).getText()
                .toString());
        // Nothing else was started: a logged-in user with a phone number stays on home.
        assertNull(AppRun.nextStarted(home));

        shadowOf(home).clickMenuItem(android.R.id.home);
        // Sixty frames let the drawer's opening animation run to the end before isDrawerOpen is
        // checked.
        AppRun.drawFrames(home, 60);
        assertTrue(((DrawerLayout) home.findViewById(R.id.levelup_drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void aDrawerScreenWhoseThemeHasNoActionBarOpens() {
        final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // The theme is changed after the build but before setup, so onCreate runs with no action
        // bar; home must still inflate its drawer layout while getSupportActionBar returns null.
        controller.get().getTheme().applyStyle(R.style.Theme_AppCompat_Light_NoActionBar, true);
        final HomeActivity home = controller.setup().get();
        assertNull(home.getSupportActionBar());
        assertNotNull(home.findViewById(R.id.levelup_drawer_layout));
    }

    @Test
    public void constantsAreStoredAndTheirCarouselImagesShownAndLocationIsAsked() throws Exception {
        // The image URL points at the stub server's own authority, so every carousel URL is one
        // the test controls.
        final String image = "http://" + server.getAuthority() + "/carousel.png";
        // Only image slots 1 and 3 are set; the carousel must skip the empty slot 2 and list
        // exactly those two URLs.
        server.store.putApp(AppRun.app().getResources().getInteger(R.integer.levelup_app_id), "Cucina", "", null,
                new int[] {7}, Map.of("home_screen_carousel_image_1", image, "home_screen_carousel_image_3", image));
        AppRun.logIn(server, "Ada", "6175551234");

        final Activity home = AppRun.launch();
        final CarouselView carousel = home.findViewById(LevelUpResources.id.carousel);
        assertTrue(AppRun.waitFor(() -> carousel.viewPager.getAdapter() != null, 5000));
        assertEquals(List.of(image, image), carousel.imageUrls);
        // moveToFirst proves a constants row was stored before fromCursor reads it; the try block
        // closes the cursor.
        try (Cursor stored = home.getContentResolver().query(AppConstantsColumns.getContentUri(home), null, null,
                null, null)) {
            assertTrue(stored.moveToFirst());
            assertEquals("Cucina", AppConstantsColumns.fromCursor(stored).getName());
        }
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void emptyPhoneGoesToPhoneScreenWhichSavesAValidNumberAndReturnsToMain() throws Exception {
        // An empty phone number is what makes home redirect to the phone screen and finish itself.
        final ApiServer.Store.User bob = AppRun.logIn(server, "Bob", "");
        final Activity home = AppRun.launch();
        final Activity phoneScreen = AppRun.start(AppRun.waitForStarted(home));
        assertTrue(home.isFinishing());
        assertTrue(phoneScreen instanceof RequirePhoneNumberActivity);
        // 0 is the navigation mode the phone screen gets when home redirects to it.
        assertEquals(0, ((RequirePhoneNumberActivity) phoneScreen).getNavigationMode());

        final EditText entry = phoneScreen.findViewById(LevelUpResources.id.levelup_require_phone_number_entry);
        // A number this short is refused on the device: the field gets an error.
        entry.setText("555-12");
        phoneScreen.findViewById(LevelUpResources.id.levelup_require_phone_number_save_button).performClick();
        assertNotNull(entry.getError());

        entry.setText("617-555-1234");
        phoneScreen.findViewById(LevelUpResources.id.levelup_require_phone_number_save_button).performClick();
        assertEquals(home.getString(R.string.levelup_activity_main), AppRun.waitForStarted(phoneScreen).getAction());
        assertTrue(phoneScreen.isFinishing());
        // Non-digits are stripped so the check does not depend on how the number was formatted
        // when sent.
        assertEquals("6175551234", bob.fields.get("phone").replaceAll("\\D", ""));
    }

    @Test
    public void refusedTokenLogsOutThroughTheLogoutScreen() throws Exception {
        final ApiServer.Store.User cy = AppRun.logIn(server, "Cy", "");
        // Storing a token the server does not accept makes the phone save fail as refused.
        AccessTokens.setAccessToken(AppRun.app(), new AccessToken("revoked", cy.id));
        final Activity phoneScreen = AppRun.start(new Intent(AppRun.app().getString(
                R.string.levelup_activity_require_phone_number)).setPackage(AppRun.app().getPackageName()));
        ((EditText) phoneScreen.findViewById(LevelUpResources.id.levelup_require_phone_number_entry))
                .setText("617-555-1234");
        phoneScreen.findViewById(LevelUpResources.id.levelup_require_phone_number_save_button).performClick();

        // The refusal starts LogoutActivity, which must clear the stored token and then start the
        // main action.
        final Activity logout = AppRun.start(AppRun.waitForStarted(phoneScreen));
        assertTrue(logout instanceof LogoutActivity);
        assertNull(AccessTokens.getAccessToken(logout));
        assertEquals(logout.getString(R.string.levelup_activity_main), AppRun.nextStarted(logout).getAction());

        // The phone screen stays open after the refused save; it was started directly, not from
        // the drawer, so its home button must finish it.
        assertFalse(phoneScreen.isFinishing());
        shadowOf(phoneScreen).clickMenuItem(android.R.id.home);
        assertTrue("outside the drawer mode, home acts as back", phoneScreen.isFinishing());
    }
}
