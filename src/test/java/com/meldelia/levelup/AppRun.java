/*
 * Static helpers that set up a Robolectric test run. server and putApp start the stub API server,
 * point the app at it and register the app. logIn and loyalty seed users, cards and loyalty data.
 * start, controller and launch resolve intents through the manifest and bring activities up to
 * resumed. waitFor is the one way background results reach the test: it keeps idling the main
 * looper, so work that other threads post there runs. nextStarted, waitForStarted, find, tap, text
 * and drawFrames build on it to read and drive what the screen shows.
 */
package com.meldelia.levelup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Host side of a run: the API stand-in, a logged-in user, and activities started as Android starts them
 * (intents resolved through the manifest).
 */
public final class AppRun {
    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the API stand-in on loopback and points the app at it. */
    public static ApiServer server() throws Exception {
        // The server runs first, so its address exists when the app is pointed at it.
        final ApiServer server = ApiServer.start();
        server.pointAppAt(app());
        return server;
    }

    /**
     * Creates the manifest's Facebook SDK provider, which initializes the SDK, as Android creates an app's
     * providers when it starts (Robolectric creates them only when their authority is first used), with the
     * internet permission the SDK checks.
     */
    public static void startFacebookProvider() {
        // Android grants the normal permissions, INTERNET among them, when the app is installed.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        // The permission must be granted before the provider is created, because the SDK checks it
        // during its initialization.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                app().getPackageName() + ".FacebookInitProvider");
    }

    /** The app (levelup_app_id) on the stand-in: Cucina, with merchant 7. */
    public static void putApp(ApiServer server) {
        // The merchant id 7 here is the merchant that loyalty seeds, so loyalty data belongs to
        // this app.
        server.store.putApp(app().getResources().getInteger(R.integer.levelup_app_id),
                "Cucina", "", null, new int[] {7}, Collections.emptyMap());
    }

    /** Registers a user on the stand-in and stores its token as a login does. */
    public static ApiServer.Store.User logIn(ApiServer server, String firstName, String phone) {
        // The email is the lowercased first name at example.com, which tests compare against
        // later.
        final ApiServer.Store.User user = server.store.createUser(firstName.toLowerCase() + "@example.com",
                "secret", firstName, "Tester", phone);
        // Storing the issued token with the user id makes the app see a logged-in user without
        // going through a login screen.
        AccessTokens.setAccessToken(app(), new AccessToken(server.store.issueToken(user), user.id));
        return user;
    }

    /**
     * Merchant 7's loyalty on the stand-in: spend $10 to earn $1; campaigns 21 to 23 (a reward every 5 visits,
     * status levels bronze, silver and gold at $10, $30 and $60); the rewards store (a $5 dessert, a $25 gift
     * card); and the user's orders there.
     */
    public static void loyalty(ApiServer server, long userId, long... orderSpends) {
        // Amounts are in cents, so 1000 and 100 are the $10 and $1 of the rule.
        server.loyalty.program(7, 1000, 100);
        // The bounds are inclusive, so three identical campaigns, 21, 22 and 23, are created.
        for (long id = 21; id <= 23; id++) {
            server.loyalty.putCampaign(id, 7, "Free coffee", 5, new String[] {"bronze", "silver", "gold"},
                    new long[] {1000, 3000, 6000});
        }
        // Each spend becomes one order for the user at merchant 7; with no spends the user has no
        // orders.
        for (long spend : orderSpends) {
            server.loyalty.order(userId, 7, spend);
        }
        server.rewardsStore.putReward(31, 7, "Free dessert", "Any dessert", 500);
        server.rewardsStore.putGiftCard(41, "Gift card", 2500);
    }

    /** Resolves the intent through the manifest and starts its activity (created, started, resumed, visible). */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The activity returned has already run through create, start, resume and becoming
        // visible.
        return controller(intent).get();
    }

    /** As {@link #start}, giving the controller that moves the activity through the rest of its lifecycle. */
    public static ActivityController<? extends Activity> controller(Intent intent) throws ClassNotFoundException {
        // The device plays the sounds the app loads (Robolectric's player needs to be told they are there).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // An explicit component is used as given. Otherwise the package manager picks the activity
        // the manifest declares for the intent, and no match fails at once instead of starting
        // nothing.
        if (intent.getComponent() == null) {
            final ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                throw new IllegalStateException("No activity in the manifest for " + intent);
            }
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        final Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** @return the launcher activity of the manifest, started. */
    public static Activity launch() throws ClassNotFoundException {
        // The package restricts resolution to this app's own launcher activity.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName()));
    }

    /** Runs the main looper (and so what background work posts to it) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The condition is checked at least once, even with a zero timeout.
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Idling runs everything queued on the main looper, including results that background
            // threads posted there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Sleeping gives background threads time to finish and post. A 5000 ms timeout allows
            // about 250 rounds.
            Thread.sleep(20);
        }
    }

    /** A device with location on: the location permissions granted and a current location. */
    public static void deviceLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.36);
        here.setLongitude(-71.06);
        // Without a time, the fix would keep time 0.
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    /** Runs display frames of 16 ms, drawing the activity's window in each (animations and scrolls advance). */
    public static void drawFrames(Activity activity, int frames) {
        // The decor view covers the whole window, including the system bar areas.
        final View window = activity.getWindow().getDecorView();
        // The whole window: a smaller canvas skips the views outside it, and so their scrolls.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()),
                Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < frames; frame++) {
            // Each frame moves the main looper's clock on by 16 ms before drawing, so animations
            // and pending frame callbacks advance between draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /** @return the next app screen the activity started (the system's permission request skipped), or null. */
    public static Intent nextStarted(Activity activity) {
        Intent next;
        do {
            // Each call takes the intent off Robolectric's queue, so a started intent is returned
            // once only.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Waits until the activity starts an app screen and returns its intent. */
    public static Intent waitForStarted(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // The lambda keeps the last result in an array, so the intent is still available after the
        // wait. If nothing starts within 5 seconds, null is returned.
        waitFor(() -> (next[0] = nextStarted(activity)) != null, 5000);
        return next[0];
    }

    /** @return the first visible text view under the view that shows the text (an empty field, its hint), or null. */
    public static View find(View view, String text) {
        // A field with text is matched by its text, and an empty field by its hint. Only the view
        // itself must be visible for a match.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(String.valueOf(((TextView) view).length() > 0 ? ((TextView) view).getText()
                : ((TextView) view).getHint()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows the text, then clicks the view that shows it or its nearest clickable parent. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        // Waits up to 10 seconds, and fails the test with the text in the message if it never
        // shows.
        assertTrue("shows " + text, waitFor(() -> find(activity.getWindow().getDecorView(), text) != null, 10000));
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest ancestor with a click listener, since the label is often a child
        // of the clickable row. If none has one, the topmost view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** @return the text of the activity's visible text views, one a line, in layout order. */
    public static String text(Activity activity) {
        final StringBuilder text = new StringBuilder();
        appendText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void appendText(View view, StringBuilder text) {
        // Any view that is not visible is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // A TextView that is also a ViewGroup still gets its children walked, and the
            // children's text follows its own.
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
