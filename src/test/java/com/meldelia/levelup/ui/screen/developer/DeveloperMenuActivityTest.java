/*
 * Checks DeveloperMenuActivity's list of environments and that picking one redirects the app's API
 * traffic. Before the menu starts, an app preference registers a second ApiServer as the staging
 * authority. The rows are a header followed by one option per environment, with the current one
 * checked and unusable ones disabled. After staging is picked, the test builds and sends a
 * push-device request, and the staging server must have recorded the device.
 */
package com.meldelia.levelup.ui.screen.developer;

import static com.meldelia.levelup.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.config.Environment;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.GcmDeviceRequest;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeveloperMenuActivityTest {

    @Test
    public void choosingAnEnabledEnvironmentSendsTheNextRequestsToIt() throws Exception {
        final ApiServer first = AppRun.server();
        final ApiServer staging = ApiServer.start();
        // The staging option reads its authority from this preference, which points it at the
        // second server.
        PreferenceStorage.putAppString(app(), "levelup_api_authority_staging", staging.getAuthority());
        final Activity menu = AppRun.start(new Intent().setClassName(app(), DeveloperMenuActivity.class.getName()));
        final RecyclerView rows = (RecyclerView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Environment", text(rows.getChildAt(0), R.id.levelup_item_developer_menu_header_title));
        assertEquals("production", text(rows.getChildAt(1), R.id.levelup_item_developer_menu_option_title));
        assertTrue(radio(rows.getChildAt(1)).isChecked());
        assertEquals("qa", text(rows.getChildAt(4), R.id.levelup_item_developer_menu_option_title));
        // The qa row is disabled and its click target is gone, so it cannot be chosen.
        assertFalse(radio(rows.getChildAt(4)).isEnabled());
        assertEquals(View.GONE, rows.getChildAt(4).findViewById(R.id.levelup_item_developer_menu_option_click).getVisibility());

        assertEquals("staging", text(rows.getChildAt(2), R.id.levelup_item_developer_menu_option_title));
        rows.getChildAt(2).findViewById(R.id.levelup_item_developer_menu_option_click).performClick();
        // A short pause lets the selection rebind the rows before the radios are read.
        AppRun.waitFor(() -> false, 50);
        assertTrue(radio(rows.getChildAt(2)).isChecked());
        assertFalse(radio(rows.getChildAt(1)).isChecked());

        final ApiServer.Store.User ada = AppRun.logIn(staging, "Ada", "6175551234");
        final Request request = new GcmDeviceRequest(app(), new DefaultCacheRetriever()).buildGcmDeviceRequest("device-1");
        // The body carries the staging API key, so the request is built for the chosen environment
        // even before it is sent.
        assertTrue(request.getBody().contains(app().getString(R.string.levelup_api_key_staging)));
        LevelUpConnection.newInstance(app()).send(request);
        assertEquals(Collections.singletonList("device-1"), staging.push.devices(ada.id));
        // Both servers are stopped here because the class has no tearDown.
        first.stop();
        staging.stop();
    }

    @Test
    public void aStoredEnvironmentThatNoLongerExistsSelectsProduction() {
        PreferenceStorage.putAppString(app(), "levelup_environment", "gone");
        // An unknown stored environment name falls back to PRODUCTION instead of failing.
        assertEquals(Environment.PRODUCTION, Environment.getSelected(app()));
    }

    private static String text(final View row, final int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RadioButton radio(final View row) {
        return row.findViewById(R.id.levelup_item_developer_menu_option_selected);
    }
}
