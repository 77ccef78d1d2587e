/*
 * Tests EditDeliveryAddressActivity in its create and edit modes against a local ApiServer. In
 * create mode the test fills the form and picks a region from a dialog list. The first tap on
 * create must be refused by local validation, sending nothing; the second succeeds once the postal
 * code is given, and the screen finishes with the saved address as its result. In edit mode the
 * address in the intent prefills the form and only update is offered; a server error shows a
 * dialog while the screen stays open.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditDeliveryAddressActivityTest {
    private ApiServer server;

    private ApiServer.Store.User user;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        ProviderStorage.clear(app());
        user = AppRun.logIn(server, "Ada", "6175551234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createsAnAddressAfterAskingForTheMissingPostalCode() throws Exception {
        final Activity screen = AppRun.start(new Intent(app(), EditDeliveryAddressActivity.class));
        assertEquals("New delivery address", screen.getTitle().toString());
        type(screen, R.id.levelup_delivery_address_nickname, "Home");
        type(screen, R.id.levelup_delivery_address_street_address, "1 Main St");
        type(screen, R.id.levelup_delivery_address_locality, "Boston");
        screen.findViewById(R.id.levelup_delivery_address_region).performClick();
        // Waiting zero milliseconds only lets queued main-thread work run, so the region dialog
        // exists.
        waitFor(() -> false, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 21, 21); // MA
        screen.findViewById(R.id.levelup_delivery_address_create).performClick();
        // Validation stops on the blank postal code, and the server must still hold no address for
        // the user.
        assertEquals("This field cannot be blank",
                String.valueOf(((EditText) screen.findViewById(R.id.levelup_delivery_address_postal_code)).getError()));
        assertTrue(server.userAddresses.of(user.id).isEmpty());

        type(screen, R.id.levelup_delivery_address_postal_code, "02108");
        screen.findViewById(R.id.levelup_delivery_address_create).performClick();
        // Creation ends by finishing the screen; the poll covers the server round trip.
        assertTrue(waitFor(screen::isFinishing, 5000));

        final List<JSONObject> saved = server.userAddresses.of(user.id);
        assertEquals(1, saved.size());
        assertEquals("MA", saved.get(0).getString("region"));
        // The result carries the address as saved, including the id the server gave it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        final UserAddress result = shadowOf(screen).getResultIntent()
                .getParcelableExtra(EditDeliveryAddressActivity.USER_ADDRESS_EXTRA);
        assertNotNull(result);
        assertEquals(saved.get(0).getLong("id"), result.getId());
        assertEquals("Home", result.getNickname());
    }

    @Test
    public void editsAStoredAddressAndShowsTheServersRefusal() throws Exception {
        // Id 99 is never stored on the server, so the update is expected to be refused.
        final UserAddress gone = new UserAddress(99, UserAddress.AddressType.DELIVERY, 0, 0, "Work", null, null,
                "2 Oak St", null, "Boston", "MA", "02110");
        final Intent intent = new Intent(app(), EditDeliveryAddressActivity.class);
        // Putting an address in the intent switches the screen to edit mode, as the title and the
        // hidden create button show.
        EditDeliveryAddressActivity.putUserAddressExtra(intent, gone);
        final Activity screen = AppRun.start(intent);
        assertEquals("Edit delivery address", screen.getTitle().toString());
        assertEquals("2 Oak St", text(screen, R.id.levelup_delivery_address_street_address));
        assertEquals(View.GONE, screen.findViewById(R.id.levelup_delivery_address_create).getVisibility());

        type(screen, R.id.levelup_delivery_address_street_address, "3 Elm St");
        screen.findViewById(R.id.levelup_delivery_address_update).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // After a refusal the screen must stay open, so the user can correct the form or try
        // again.
        assertFalse(screen.isFinishing());
        assertEquals("Address not found", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
