/*
 * Runs the app under Robolectric against a seeded ApiServer and drives it from system properties.
 * launch() seeds an app, its locations, a menu and an optional user, then builds the starting
 * intent or a fragment host. It alternates follow(), which tracks the screens the top one opens or
 * closes and answers permission requests, with the taps and typing in launch.tap. The static
 * answered field and the SYSTEM_PERMISSION_DIALOG callback share the permission state: the
 * callback pauses a screen with a fresh request, and follow answers the request and resumes the
 * screen. At the end it hands over any push message, prints the top screen's text, toast and
 * dialog, and writes a PNG screenshot.
 */
package com.meldelia.levelup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.MerchantRewardRequestFactory;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.callback.LoyaltyRefreshCallback;
import com.meldelia.levelup.ui.callback.RewardRefreshCallback;
import com.meldelia.levelup.ui.fragment.CafeteriaModeRewardsProgressFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.screens.menulist.MenuListFragment;
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivityTest;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (not a test: the name keeps it out of `mvn test`). Starts the API stand-in, starts the
 * app as Android would (launcher intent, or -Dlaunch=<intent action or activity class>), follows the
 * activities it starts, prints the visible text of the top screen and saves a screenshot under target/.
 * -Dlaunch.user=<first name>[:<phone>] registers that user on the stand-in, with a card unless -Dlaunch.card=none,
 * and logs in first (its push devices are printed at the end); -Dlaunch.tap=<text>|<text>... taps what shows each
 * text, in turn, as a user would (<hint>=<text> types the text into the empty field that shows the hint);
 * -Dlaunch.stream=<file> shares the file with the screen (the intent's type and EXTRA_STREAM); -Dlaunch.push=<key>=<value>,... hands the app a push data message once the screen
 * shows; -Dlaunch.permissions=grant|deny|never answers the screen's permission requests as the user would;
 * -Dlaunch.qr=<text> shows the device's camera a QR code of the text; -Dlaunch.extra=<key>=<long>,... hands the
 * screen's intent those extras; -Dlaunch=<fragment class> hosts the fragment in a plain activity, the extras as its
 * arguments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    /** The permission request the user answered last. */
    private static ShadowActivity.PermissionsRequest answered;

    /**
     * The system's permission dialog: it comes on top of a screen that asked for a permission, pausing it before what
     * the screen posted as it resumed runs; {@link #follow} answers it and resumes the screen.
     */
    private static final ActivityLifecycleCallback SYSTEM_PERMISSION_DIALOG = (activity, stage) -> {
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The identity check against answered stops a request that follow already answered from
        // pausing the screen again on each later resume.
        if (Stage.RESUMED == stage && request != null && request != answered) {
            // postAtFrontOfQueue puts the pause ahead of messages already queued, which is how it
            // lands before what the screen posted while resuming.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(
                    () -> InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity));
        }
    };

    @Test
    public void launch() throws Exception {
        final ApiServer server = AppRun.server();
        AppRun.startFacebookProvider();
        final String pkg = AppRun.app().getPackageName();
        final int appId = AppRun.app().getResources().getInteger(
                AppRun.app().getResources().getIdentifier("levelup_app_id", "integer", pkg));
        final Map<String, String> attributes = new HashMap<>();
        attributes.put("loyalty_campaign_id", "21");
        attributes.put("status_campaign_id", "22");
        // Merchant 7 is the one that host() and the rewards below use; the two campaign ids go in
        // as string attributes.
        server.store.putApp(appId, "Cucina Rewards", "Rewards for our guests", null, new int[] {7}, attributes);
        server.locations.addCategory(appId, 1, "Cafe");
        server.locations.addCategory(appId, 2, "Market");
        // Location 31 is in category 1, takes tips on pickup and gets a menu, passed 5 and parsed
        // from MenuItemActivityTest.MENU; the next two lines set its delivery with 500 and its
        // delivery fee with 200.
        server.menus.putMenu(server.locations.addLocation(appId, 31, "Downtown Cafe", 42.356, -71.058, 1)
                .put("accepts_tips_on_pickup", true), 5,
                new JSONObject(MenuItemActivityTest.MENU));
        server.menus.deliver(server.locations.find(31), 500);
        server.orders.deliveryFee(31, 200);
        server.locations.addLocation(appId, 32, "Harbor Market", 42.37, -71.04, 2);
        // Location 33 is given both categories, 1 and 2.
        server.locations.addLocation(appId, 33, "Cambridge Cafe", 42.373, -71.119, 1, 2);
        final String user = System.getProperty("launch.user", "");
        ApiServer.Store.User registered = null;
        if (!user.isEmpty()) {
            // Splitting into at most two parts keeps any later colon inside the phone; a value
            // with no colon gives an empty phone.
            final String[] parts = user.split(":", 2);
            registered = AppRun.logIn(server, parts[0], parts.length > 1 ? parts[1] : "");
            // The rewards, loyalty, store reward and code are created only with a user; without
            // one the app sees none of them.
            server.rewards.give(registered.id, 7, "Free coffee", new Date());
            server.rewards.give(registered.id, 7, "Free dessert", new Date());
            AppRun.loyalty(server, registered.id, 1250, 900);
            server.rewardsStore.putReward(32, 7, "Free pastry", "Any pastry", 300);
            server.loyalty.putCode("CUCINA-21", 21);
            // Only the exact value none skips the card; an unset property gives null, which
            // doesn't equal it, so a card is added.
            if (!"none".equals(System.getProperty("launch.card"))) {
                server.payments.addCard(registered.id, "4111111111111111", 12, 2099, "", true);
            }
        }
        AppRun.deviceLocation();
        // Without launch.permissions the callback is never registered and follow never answers, so
        // permission requests stay pending.
        if (!System.getProperty("launch.permissions", "").isEmpty()) {
            ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(SYSTEM_PERMISSION_DIALOG);
        }

        final String target = System.getProperty("launch", "");
        // No launch value gives the package's launcher intent; any other value is first tried as
        // an intent action.
        Intent intent = target.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
                : new Intent(target).setPackage(pkg);
        final String stream = System.getProperty("launch.stream");
        // The type is guessed from the file name's extension and is null when the extension isn't
        // known.
        if (stream != null) {
            intent.setType(URLConnection.guessContentTypeFromName(stream))
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(stream)));
        }
        // When no activity answers the action, the value is taken as a class name in the app's
        // package; fragment class names reach this branch as well, because no activity resolves
        // them.
        if (AppRun.app().getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent().setClassName(pkg, target);
        }
        // launch.extra=a=5,b=7 puts the long extras a=5 and b=7. An empty property splits into one
        // empty string, which is skipped. A pair without = or with a non-number value fails the
        // run.
        for (String extra : System.getProperty("launch.extra", "").split(",")) {
            if (!extra.isEmpty()) {
                intent.putExtra(extra.split("=", 2)[0], Long.parseLong(extra.split("=", 2)[1]));
            }
        }
        // The deque's head is the top screen; follow pushes the screens the top opens and pops
        // them as they finish.
        final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        final Class<?> type = type(target);
        // A fragment class is built with its no-argument constructor and hosted, with the intent's
        // extras as its arguments (null when none were given); launcher, action and activity
        // intents go to AppRun.controller instead.
        if (Fragment.class.isAssignableFrom(type)) {
            screens.push(host(type.asSubclass(Fragment.class).getDeclaredConstructor().newInstance(),
                    intent.getExtras(), registered));
        } else {
            screens.push(AppRun.controller(intent));
        }
        // The trail is the path printed at the end: it starts with the first screen's class
        // (AppCompatActivity for a hosted fragment). It gains " -> " for opened screens, " <- "
        // for returns and [text] for each step.
        final StringBuilder trail = new StringBuilder(screens.peek().get().getClass().getSimpleName());
        // Each screen that follow starts is mapped to the request that opened it, so when the
        // screen finishes its result can go back with that request code.
        final Map<Activity, ShadowActivity.IntentForResult> opened = new HashMap<>();
        follow(screens, opened, trail);
        // Steps run in order, split at |. A step containing = types into the field that
        // AppRun.find returns for the hint and doesn't follow. Any other non-empty step taps the
        // text and then follows whatever the tap starts.
        for (String text : System.getProperty("launch.tap", "").split("\\|")) {
            if (text.contains("=")) {
                final View decor = screens.peek().get().getWindow().getDecorView();
                // Waiting up to 10000 ms lets the field appear after a screen change; the outcome
                // of the wait isn't checked before the cast and setText.
                AppRun.waitFor(() -> AppRun.find(decor, text.split("=", 2)[0]) != null, 10000);
                ((TextView) AppRun.find(decor, text.split("=", 2)[0])).setText(text.split("=", 2)[1]);
                trail.append(" [").append(text).append("]");
            } else if (!text.isEmpty()) {
                touch(screens.peek().get(), text);
                trail.append(" [").append(text).append("]");
                follow(screens, opened, trail);
            }
        }
        // The top is taken after all steps, so everything below reports on the screen where the
        // steps ended.
        final Activity top = screens.peek().get();
        if (registered != null) {
            System.out.println("== Push devices of " + registered.fields.get("first_name") + ": "
                    + server.push.devices(registered.id));
        }
        // The push is handed over after the push devices are printed and before the screen text,
        // so the notifications it posts are listed first.
        push(System.getProperty("launch.push", ""));
        System.out.println("== Screen: " + trail + (top.isFinishing() ? " (finishing)" : ""));
        print(top.getWindow().getDecorView());
        // The latest toast is the latest of the whole run, so it may have come from an earlier
        // screen.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
        }
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog dismissed before the end is still the latest dialog, so isShowing keeps it out
        // of the printout.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        final View root = top.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the class's native graphics mode is
        // what makes draw render real pixels into it.
        final Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // launch.png overrides the output path; mkdirs creates the parent directory, target/ by
        // default, when it is missing.
        final File png = new File(System.getProperty("launch.png", "target/launch.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 doesn't change the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** @return the class of that name, or Object when there is none (an intent action, or no -Dlaunch). */
    private static Class<?> type(String name) {
        try {
            // An intent action that names no class, or the empty default, throws
            // ClassNotFoundException; Object is never a Fragment, so launch then takes the
            // activity path.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }

    /**
     * Places the fragment in a plain activity as a host screen does, with the arguments, and does the host's part:
     * with a user, a rewards fragment's host stores the user's loyalty and rewards, and the cafeteria progress is
     * handed the logged-in user's id (none without a user).
     */
    private static ActivityController<AppCompatActivity> host(Fragment fragment, Bundle arguments,
                                                            ApiServer.Store.User user) {
        // setup drives the plain host through create, start and resume before the fragment is
        // added.
        final ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        if (arguments != null) {
            // The arguments go on before the transaction adds the fragment; with null, the
            // fragment keeps whatever arguments its constructor set.
            fragment.setArguments(arguments);
        }
        // commitNow adds the fragment to the content view at once, so it is attached before the
        // workers below start in the same fragment manager.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Hosted MenuListFragments and runs without a user skip the loyalty and rewards loading.
        if (user != null && !(fragment instanceof MenuListFragment)) {
            // As the rewards screens do: the user's loyalty and rewards at the app's merchant (7) are stored.
            final Request loyalty = new LoyaltyRequestFactory(host.get(), new DefaultCacheRetriever())
                    .buildLoyaltyRequest(7);
            LevelUpWorkerFragment.startWorkerIfAbsent(host.get().getSupportFragmentManager(), loyalty,
                    new LoyaltyRefreshCallback(loyalty, "loyalty"));
            final Request rewards = new MerchantRewardRequestFactory(host.get(), new DefaultCacheRetriever())
                    .createRewardListRequest(7, null);
            LevelUpWorkerFragment.startWorkerIfAbsent(host.get().getSupportFragmentManager(), rewards,
                    new RewardRefreshCallback(rewards, "rewards"));
        }
        if (fragment instanceof CafeteriaModeRewardsProgressFragment) {
            ((CafeteriaModeRewardsProgressFragment) fragment).loadLoyalty(user == null ? null : user.id);
        }
        return host;
    }

    /**
     * For launch.wait ms, starts the screens the top one opens (stopping the one below, as Android does) and, when
     * the top one closes, goes back to the one below, hands it the result it asked for and starts it again.
     */
    private static void follow(Deque<ActivityController<? extends Activity>> screens,
                               Map<Activity, ShadowActivity.IntentForResult> opened, StringBuilder trail) throws Exception {
        // The window is wall-clock time, 3000 ms by default; each pass draws 6 frames and sleeps
        // 100 ms, so the default allows at most about 30 passes.
        final long end = System.currentTimeMillis() + Long.getLong("launch.wait", 3000L);
        while (System.currentTimeMillis() < end) {
            final Activity top = screens.peek().get();
            final ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            // answered is set before answering, so the same request is answered only once and is
            // old on later passes.
            if (!System.getProperty("launch.permissions", "").isEmpty() && request != null && request != answered) {
                answered = request;
                answer(top, request, System.getProperty("launch.permissions"));
                // Resuming undoes the pause that SYSTEM_PERMISSION_DIALOG posted; a screen that
                // finished during its answer is left to the close branch.
                if (!top.isFinishing()) {
                    screens.peek().resume();
                }
            }
            // While the camera stays open, every pass shows it the QR frame again, so a scanner
            // that misses one frame gets another on the next pass.
            if (System.getProperty("launch.qr") != null && ShadowDeviceCamera.isOpen()) {
                ShadowDeviceCamera.showFrame(System.getProperty("launch.qr"));
            }
            // The next recorded start is taken from the top screen's record, so each start is
            // handled once. A start with the permission-request action is left to the answer above
            // instead of being opened as a screen.
            final ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                // A screen that is already finishing is left as it is rather than paused and
                // stopped.
                if (!top.isFinishing()) {
                    screens.peek().pause().stop();
                }
                // The new screen is started with a copy of the intent, while the recorded request
                // stays in opened.
                screens.push(AppRun.controller(new Intent(next.intent)));
                opened.put(screens.peek().get(), next);
                trail.append(" -> ").append(screens.peek().get().getClass().getSimpleName());
            } else if (next == null && top.isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                final Activity below = screens.peek().get();
                // A plain start is recorded with request code -1, so only a start for a result
                // (code 0 or more) hands the finished screen's result code and intent back to the
                // one below.
                if (opened.get(top).requestCode >= 0) {
                    shadowOf(below).receiveResult(opened.get(top).intent, shadowOf(top).getResultCode(),
                            shadowOf(top).getResultIntent());
                }
                // A screen below that is itself finishing isn't restarted; a later pass pops it
                // the same way.
                if (!below.isFinishing()) {
                    screens.peek().restart().resume();
                }
                trail.append(" <- ").append(below.getClass().getSimpleName());
            }
            // Time passes and the window draws its frames, as on a device (a pager's scroll settles as it draws).
            AppRun.drawFrames(screens.peek().get(), 6);
            Thread.sleep(100);
        }
    }

    /**
     * Waits until the activity, or a window on top of it (a dialog, a dropdown's list), shows the text, then touches
     * the middle of it, as a finger would.
     */
    private static void touch(Activity activity, String text) throws InterruptedException {
        // The wait retries for up to 10000 ms; a text that never shows fails the run, naming the
        // text and the screen's class.
        if (!AppRun.waitFor(() -> shown(activity, text) != null, 10000)) {
            throw new AssertionError("No " + text + " on " + activity.getClass().getSimpleName());
        }
        // The view is looked up again because the wait keeps no result.
        final View view = shown(activity, text);
        // Events go to the root of the window that shows the view, which for a dialog or a
        // dropdown is that window's decor, not the activity's.
        final View decor = view.getRootView();
        final int[] at = new int[2];
        // The window location plus half the size gives the centre: a 200 by 48 view at (40, 100)
        // is touched at (140, 124).
        view.getLocationInWindow(at);
        final long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, making a tap with no movement; each event is
        // recycled once it is dispatched.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            final MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f,
                    at[1] + view.getHeight() / 2f, 0);
            decor.dispatchTouchEvent(event);
            event.recycle();
        }
        // A list posts its click for after the pressed state has shown: let that time pass, as it does for a user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * @return the view that shows the text in a window on top of the activity (a dialog, a dropdown's list), else in
     * the activity, or null.
     */
    private static View shown(Activity activity, String text) {
        final List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Window views are walked from the last one down to the activity's own decor; views listed
        // before the decor, such as screens below, are never searched.
        for (int i = windows.size() - 1; i >= 0; i--) {
            final View found = AppRun.find(windows.get(i), text);
            // Reaching the activity's decor ends the search with what it holds, which is null when
            // the text isn't there.
            if (found != null || windows.get(i) == activity.getWindow().getDecorView()) {
                return found;
            }
        }
        return null;
    }

    /**
     * The user's answer in the system's permission dialog: grant, deny (the app may ask again) or never (deny, and
     * don't ask again).
     */
    private static void answer(Activity activity, ShadowActivity.PermissionsRequest request, String answer) {
        // A new int array holds 0, which equals PackageManager.PERMISSION_GRANTED, so granted
        // entries need no write.
        final int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if ("grant".equals(answer)) {
                shadowOf(AppRun.app()).grantPermissions(request.requestedPermissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                // deny sets the rationale flag true, so the app may ask again; never, or any other
                // value, sets it false.
                shadowOf(AppRun.app().getPackageManager()).setShouldShowRequestPermissionRationale(
                        request.requestedPermissions[i], "deny".equals(answer));
            }
        }
        System.out.println("== Permissions " + String.join(", ", request.requestedPermissions) + ": " + answer);
        // The result goes straight to the activity, with the request's own code and permissions,
        // as it would after the system dialog closes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Hands a data message (key=value,...) to the app's messaging service as the system does, prints what it posts. */
    private static void push(String data) {
        if (data.isEmpty()) {
            return;
        }
        // The intent is limited to the app's package, so resolveService finds the app's own
        // service for this action.
        final Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(AppRun.app().getPackageName());
        // type=order,id=9 puts two string extras; splitting each pair in two keeps any further =
        // inside the value, and a pair without = fails.
        for (String pair : data.split(",")) {
            message.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        }
        final ServiceInfo service = AppRun.app().getPackageManager().resolveService(message, 0).serviceInfo;
        try {
            // The service is built with the message, then created and started with flags 0 and
            // start id 1, all on the calling thread.
            Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class), message).create()
                    .startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // An activity the service started at once is taken from the application's record; each
        // posted notification is then printed with its text and the intent its content opens.
        final Intent opened = shadowOf(AppRun.app()).getNextStartedActivity();
        if (opened != null) {
            System.out.println("== Push opened at once: " + opened);
        }
        for (Notification posted : shadowOf(AppRun.app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("== Notification: " + posted.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " -> opens " + shadowOf(posted.contentIntent).getSavedIntent());
        }
    }

    private static void print(View view) {
        // A view that isn't VISIBLE ends its whole branch, so the children of a hidden group never
        // print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            // A text prints as it is, an empty field prints its hint in brackets, and an error
            // prints on its own line after "! ".
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
            if (text.getError() != null) {
                System.out.println("! " + text.getError());
            }
        }
        // Only a determinate bar prints, as [3 of 10] or [3 of 10: description]; an indeterminate
        // one has no progress to show.
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            final ProgressBar bar = (ProgressBar) view;
            System.out.println("[" + bar.getProgress() + " of " + bar.getMax()
                    + (bar.getContentDescription() == null ? "" : ": " + bar.getContentDescription()) + "]");
        }
        if (view instanceof ViewGroup) {
            // Children print in index order, depth first, after their parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
