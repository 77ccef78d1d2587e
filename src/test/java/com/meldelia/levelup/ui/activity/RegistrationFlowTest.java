/*
 * Drives the sign-up, log-in, web log-in and assimilation screens under Robolectric against an
 * ApiServer from AppRun, then checks both the screens and what the server and AccessTokens hold
 * afterwards. Each test gets a fresh server in setUp, which tearDown stops, and each starts from
 * cleared provider storage. The private helpers type into fields by id and click with waitFor
 * calls around the click. They also flatten a view tree or the latest dialog into text, so a test
 * can poll with waitFor until a phrase appears or the 5000 ms run out.
 */
package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        ProviderStorage.clear(app()); // the database helper is a singleton that outlives a test
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserSignsUpFromTheLauncherAndEndsOnHome() throws Exception {
        // Location permission is granted before launch, and one location is registered under this
        // app's id, so its name "Downtown" can later be awaited in the flow's text.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server.locations.addLocation(app().getResources().getInteger(R.integer.levelup_app_id), 31, "Downtown", 42.35, -71.06);
        // Robolectric records started activities but does not start them, so the chain home,
        // landing, flow is followed by hand. Each screen's start-for-result intent is read from
        // its shadow, and a copy of it is started through AppRun.start.
        final Activity home = AppRun.launch();
        final Intent landingIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        final Activity landing = AppRun.start(new Intent(landingIntent));
        click(landing, android.R.id.button1);
        final Intent flowIntent = shadowOf(landing).getNextStartedActivityForResult().intent;
        final Activity flow = AppRun.start(new Intent(flowIntent));

        // After the email and button1, signUp fills the remaining sign-up fields and presses
        // button1 again.
        type(flow, android.R.id.text1, "ann@example.com");
        click(flow, android.R.id.button1);
        signUp(flow, "Ann", "6175551234");
        // Passes only once the flow's gathered TextView text contains the registered location's
        // name.
        assertTrue(waitFor(() -> text(flow).contains("Downtown"), 5000));
        // After button2 the flow must be finishing with RESULT_OK, which is the result the landing
        // screen is handed next.
        click(flow, android.R.id.button2);
        assertTrue(flow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());

        // Results also travel back by hand. Landing receives OK for the flow's recorded intent and
        // must finish. Home then receives, under its own recorded intent, whatever result code
        // landing set.
        shadowOf(landing).receiveResult(flowIntent, Activity.RESULT_OK, null);
        assertTrue(landing.isFinishing());
        shadowOf(home).receiveResult(landingIntent, shadowOf(landing).getResultCode(), null);
        // Home shows the first name only after loading, so the check polls. The last assertion
        // confirms that the stored access token maps on the server to a user whose first_name is
        // the one typed at sign-up.
        assertTrue(waitFor(() -> text(home).contains("Ann"), 5000));
        assertEquals("Ann", server.store.userForToken(AccessTokens.getAccessToken(app()).getAccessToken())
                .fields.get("first_name"));
    }

    @Test
    public void loginWithWrongThenRightPassword() throws Exception {
        // The account exists on the server before the flow opens, so only the log-in path can
        // succeed with this email.
        final ApiServer.Store.User bob = server.store.createUser("bob@example.com", "right-pass", "Bob", "Ray", null);
        final Activity flow = openFlow();
        type(flow, android.R.id.text1, "bob@example.com");
        // button2 switches to log-in, and the email already typed must survive the switch.
        click(flow, android.R.id.button2);
        assertEquals("bob@example.com", ((EditText) flow.findViewById(android.R.id.text1)).getText().toString());

        type(flow, android.R.id.text2, "wrong");
        click(flow, android.R.id.button1);
        // The failure shows in a dialog. dialogText returns "" until one is showing, so the wait
        // keeps polling, and no token may be stored after the wrong password.
        assertTrue(waitFor(() -> dialogText().contains("Incorrect email or password"), 5000));
        assertNull(AccessTokens.getAccessToken(app()));
        // Dismissing the dialog keeps dialogText from seeing it again during the next attempt.
        ShadowDialog.getLatestDialog().dismiss();

        type(flow, android.R.id.text2, "right-pass");
        click(flow, android.R.id.button1);
        // The right password finishes the flow with RESULT_OK, and the stored token must resolve
        // to the very user created above.
        assertTrue(waitFor(flow::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
        assertEquals(bob, server.store.userForToken(AccessTokens.getAccessToken(app()).getAccessToken()));
    }

    @Test
    public void signUpShowsFieldErrorsAndRefusesATakenEmail() throws Exception {
        // This existing account makes the second sign-up attempt collide on its email.
        server.store.createUser("cat@example.com", "pass", "Cat", "Kim", null);
        final Activity flow = openFlow();
        // The first attempt uses a malformed email and a blank first name. Each field must carry
        // its own error text, and no account may exist under the malformed email.
        type(flow, android.R.id.text1, "not-an-email");
        click(flow, android.R.id.button1);
        signUp(flow, "", "6175551234");
        assertEquals("Enter a valid email address", error(flow, android.R.id.text1));
        assertEquals("This field cannot be blank", error(flow, R.id.levelup_user_first_name));
        assertNull(server.store.findUserByEmail("not-an-email"));

        // The second attempt corrects the fields but reuses the taken email. The server's refusal
        // appears in a dialog, and no token is stored.
        type(flow, android.R.id.text1, "cat@example.com");
        signUp(flow, "Cat", "6175551234");
        assertTrue(waitFor(() -> dialogText().contains("Email has already been taken"), 5000));
        assertNull(AccessTokens.getAccessToken(app()));
    }

    @Test
    public void webLoginStoresTheRedirectsTokenWhenItsStateMatches() throws Exception {
        final Activity flow = openFlow();
        // button3 opens the web log-in. Its WebView loads an authorize URL on the OAuth path,
        // carrying the app's API key as client_id and a state parameter.
        click(flow, android.R.id.button3);
        final WebView web = flow.findViewById(R.id.levelup_oauth_view);
        final Uri authorize = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/v15/oauth2/authorize", authorize.getPath());
        assertEquals(app().getString(R.string.levelup_api_key), authorize.getQueryParameter("client_id"));

        // The redirect is fed straight to the WebViewClient as a URL whose fragment holds
        // access_token and state. State "x" differs from the one sent, so the token is refused
        // with a toast and nothing is stored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost#access_token=t1&state=x");
        assertEquals(app().getString(R.string.levelup_oauth_view_invalid_state), ShadowToast.getTextOfLatestToast());
        assertNull(AccessTokens.getAccessToken(app()));

        // Echoing the state read from the authorize URL is accepted: token t2 is stored and the
        // flow finishes with RESULT_OK.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://localhost#access_token=t2&state=" + authorize.getQueryParameter("state"));
        assertEquals("t2", AccessTokens.getAccessToken(app()).getAccessToken());
        assertTrue(flow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
    }

    @Test
    public void assimilationShowsTheLoyaltyFieldWhenItsCampaignCannotLoad() throws Exception {
        // The assimilation fragment is hosted alone in a bare FragmentActivity, and commitNow
        // makes its views exist at once. No loyalty campaign is put on the server here, and the
        // loyalty field must become shown.
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new RegistrationFlowActivity.RegisterFlowAssimilationFragment()).commitNow();
        assertTrue(waitFor(() -> host.findViewById(R.id.levelup_registration_loyalty).isShown(), 5000));
    }

    /**
     * Opens the flow by its action string, limited to this app's package so the intent resolves to
     * the app's own activity.
     */
    private static Activity openFlow() throws Exception {
        return AppRun.start(new Intent(app().getString(R.string.levelup_activity_registration_flow))
                .setPackage(app().getPackageName()));
    }

    /**
     * Fills every sign-up field except email, with a fixed password and last name, then submits
     * with button1.
     */
    private static void signUp(Activity flow, String firstName, String phone) throws Exception {
        type(flow, android.R.id.text2, "secret1");
        type(flow, R.id.levelup_user_first_name, firstName);
        type(flow, R.id.levelup_user_last_name, "Lee");
        type(flow, R.id.levelup_user_phone, phone);
        click(flow, android.R.id.button1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Calls waitFor with a never-true condition and a 0 ms limit both before and after the click.
     * Their results are ignored, so the calls are made only for whatever waitFor does while it
     * waits.
     */
    private static void click(Activity activity, int id) throws Exception {
        waitFor(() -> false, 0);
        activity.findViewById(id).performClick();
        waitFor(() -> false, 0);
    }

    /**
     * Returns the field's error as a String, or null when none is set, so it compares directly
     * with assertEquals and assertNull.
     */
    private static String error(Activity activity, int id) {
        final CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return null == error ? null : error.toString();
    }

    /**
     * Gives "" when no dialog was shown or the latest one is no longer showing, so a dismissed
     * dialog's text never satisfies a later wait.
     */
    private static String dialogText() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return null == dialog || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
    }

    private static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first. A TextView, which includes EditTexts and Buttons, contributes
     * its text plus a newline, and a ViewGroup contributes its children's texts in order. Any
     * other view contributes nothing. For example, a layout with a label "Downtown" and a button
     * "Next" yields "Downtown\nNext\n".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        final StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
