package com.meldelia.levelup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command (not a test: the name keeps it out of `mvn test`). Starts the API stand-in, starts the
 * app as Android would (launcher intent, or -Dlaunch=<intent action or activity class>), follows the
 * activities it starts, prints the visible text of the top screen and saves a screenshot under target/.
 * -Dlaunch.user=<first name>[:<phone>] registers that user on the stand-in and logs in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        final ApiServer server = AppRun.server();
        final String pkg = AppRun.app().getPackageName();
        final int appId = AppRun.app().getResources().getInteger(
                AppRun.app().getResources().getIdentifier("levelup_app_id", "integer", pkg));
        final Map<String, String> attributes = new HashMap<>();
        server.store.putApp(appId, "Cucina Rewards", "Rewards for our guests", null, new int[] {7}, attributes);
        final String user = System.getProperty("launch.user", "");
        if (!user.isEmpty()) {
            final String[] parts = user.split(":", 2);
            final ApiServer.Store.User registered = AppRun.logIn(server, parts[0], parts.length > 1 ? parts[1] : "");
            server.rewards.give(registered.id, 7, "Free coffee", new Date());
            server.rewards.give(registered.id, 7, "Free dessert", new Date());
        }
        AppRun.deviceLocation();

        final String target = System.getProperty("launch", "");
        Intent intent = target.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
                : new Intent(target).setPackage(pkg);
        if (AppRun.app().getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent().setClassName(pkg, target);
        }
        Activity top = AppRun.start(intent);
        final StringBuilder trail = new StringBuilder(top.getClass().getSimpleName());
        final long end = System.currentTimeMillis() + Long.getLong("launch.wait", 3000L);
        while (System.currentTimeMillis() < end) {
            AppRun.waitFor(() -> false, 100);
            final Intent next = AppRun.nextStarted(top);
            if (next != null) {
                top = AppRun.start(next);
                trail.append(" -> ").append(top.getClass().getSimpleName());
            }
        }
        System.out.println("== Screen: " + trail + (top.isFinishing() ? " (finishing)" : ""));
        print(top.getWindow().getDecorView());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        final View root = top.getWindow().getDecorView();
        final Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        final File png = new File(System.getProperty("launch.png", "target/launch.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
