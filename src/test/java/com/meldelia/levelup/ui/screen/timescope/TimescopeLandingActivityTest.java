/*
 * Drives the landing screen where a user picks pickup or delivery, a store and a ready time before
 * opening the menu. setUp clears stored provider data, registers two stores with hours under this
 * app's id, logs in and places the device near Downtown Cafe. Tests click through the screen and
 * start by hand the activities it launches for results, passing their results back with shadowOf.
 * The chosen ready time is read back from the order-ahead configuration provider. Two tests stop
 * the server and call the screen's permission handlers on its view model directly.
 */
package com.meldelia.levelup.ui.screen.timescope;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.domain.usecase.GeoLocationUseCase;
import com.meldelia.levelup.domain.usecase.PermissionResult;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.function.Function;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class TimescopeLandingActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        // Clears stored provider data, so no earlier store, address or ready time is preselected.
        ProviderStorage.clear(app());
        // Stores are registered under this app's id; the no-stores test changes that id on both to
        // hide them.
        final long appId = app().getResources().getInteger(R.integer.levelup_app_id);
        server.locations.addLocation(appId, 22, "Harbor Cafe", 42.40, -71.10).put("hours", "7am - 9pm");
        // Downtown Cafe, at 42.361, -71.061, lies nearer the device than Harbor Cafe, so it is the
        // store picked for pickup.
        server.locations.addLocation(appId, 21, "Downtown Cafe", 42.361, -71.061).put("hours", "6am - 10pm");
        AppRun.logIn(server, "Ada", "6175551234");
        AppRun.deviceLocation(); // 42.36, -71.06
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void picksPickupAtTheNearestStoreAndAReadyTimeThenOpensTheMenu() throws Exception {
        final FragmentActivity screen = (FragmentActivity) AppRun.start(new Intent(app(), TimescopeLandingActivity.class));
        assertTrue(waitFor(() -> text(screen).contains("Ready time"), 10000));
        // Pickup is the starting choice, and the nearest store's name and hours fill the location
        // block.
        assertTrue(text(screen), text(screen).contains("Pick up at\nDowntown Cafe\n6am - 10pm\n"));

        screen.findViewById(R.id.levelup_timescope_landing_fulfillment_time_picker).performClick();
        // The sheet is added to the fragment manager after the click, so the test polls for it and
        // its view.
        assertTrue(waitFor(() -> null != picker(screen) && null != picker(screen).getView(), 2000));
        final NumberPicker days = picker(screen).getView().findViewById(R.id.levelup_ready_time_picker_day);
        final NumberPicker times = picker(screen).getView().findViewById(R.id.levelup_ready_time_picker_time);
        // Which times are offered today depends on the clock when the test runs, so both cases are
        // handled, each ending on the first time after ASAP.
        if (times.getMaxValue() > 0) {
            times.setValue(1); // the first time after ASAP
        } else { // late in the day today offers only ASAP: the next day's first time
            days.setValue(1);
            // Setting the day in code fires no listener, so it is called by hand to fill the time
            // wheel. The wheel stays at index 0, which for a later day holds a time, as later days
            // have no ASAP entry.
            shadowOf(days).getOnValueChangeListener().onValueChange(days, 0, 1);
        }
        picker(screen).getView().findViewById(R.id.levelup_ready_time_picker_confirm).performClick();
        // Confirming writes the choice to the order-ahead configuration, which readyTime polls.
        assertTrue(waitFor(() -> null != readyTime(), 2000));
        // The field shows the stored time in the default short time format.
        final String shown = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(readyTime()));
        assertTrue(waitFor(() -> shown.equals(((TextView) screen.findViewById(
                R.id.levelup_timescope_landing_time_picker_edit)).getText().toString()), 2000));

        screen.findViewById(R.id.levelup_timescope_landing_view_menu_button).performClick();
        final Intent menu = AppRun.nextStarted(screen);
        assertEquals("com.meldelia.levelup.ui.screen.menu.view.activity.OrderAheadMenuActivity",
                menu.getComponent().getClassName());
    }

    @Test
    public void deliversToAnAddressAddedThroughTheAddressPicker() throws Exception {
        // Store 21 gets the coffee MENU, takes delivery orders with a 500-cent minimum (shown as
        // Delivery minimum: $5.00) and has a delivery fee of 200.
        server.menus.putMenu(server.locations.find(21), 5, new JSONObject(MenuItemActivityTest.MENU));
        server.menus.deliver(server.locations.find(21), 500);
        server.orders.deliveryFee(21, 200);
        // A default card for the logged-in user, needed to place the order at the end.
        server.payments.addCard(server.store.findUserByEmail("ada@example.com").id, "4111111111111111", 12, 2099, "", true);
        final FragmentActivity screen = (FragmentActivity) AppRun.start(new Intent(app(), TimescopeLandingActivity.class));
        assertTrue(waitFor(() -> text(screen).contains("Ready time"), 10000));
        screen.findViewById(R.id.levelup_timescope_landing_fulfillment_conveyance_picker).performClick();
        // Switching the conveyance to delivery asks for an address.
        assertTrue(waitFor(() -> text(screen).contains("Delivery\nChange delivery address"), 2000));

        screen.findViewById(R.id.levelup_timescope_landing_location_change).performClick();
        // Started activities are only recorded, so each for-result step is started here by hand
        // and its result passed back with receiveResult.
        final ShadowActivity.IntentForResult select = shadowOf(screen).getNextStartedActivityForResult();
        final Activity picker = AppRun.start(new Intent(select.intent));
        assertTrue(waitFor(() -> text(picker).contains("Add an address"), 5000));
        // button1 is the dialog's positive button, which opens the address form.
        picker.findViewById(android.R.id.button1).performClick();
        final ShadowActivity.IntentForResult add = shadowOf(picker).getNextStartedActivityForResult();
        final Activity edit = AppRun.start(new Intent(add.intent));
        type(edit, R.id.levelup_delivery_address_street_address, "1 Main St");
        type(edit, R.id.levelup_delivery_address_locality, "Boston");
        type(edit, R.id.levelup_delivery_address_region, "MA");
        type(edit, R.id.levelup_delivery_address_postal_code, "02108");
        edit.findViewById(R.id.levelup_delivery_address_create).performClick();
        // Creating the address finishes the edit screen with a result.
        assertTrue(waitFor(edit::isFinishing, 5000));
        shadowOf(picker).receiveResult(add.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The picker finishes as soon as it gets the new address, handing it back to the landing
        // screen.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The screen now shows the delivery address and the store it is delivered from, and offers
        // a ready time again.
        assertTrue(waitFor(() -> text(screen).contains("Delivered from\nDowntown Cafe\n")
                && text(screen).contains("Delivery to 1 Main St") && text(screen).contains("Ready time"), 5000));
        assertTrue(text(screen).contains("Delivery minimum: $5.00"));
        screen.findViewById(R.id.levelup_timescope_landing_view_menu_button).performClick();
        final Activity menu = AppRun.start(AppRun.nextStarted(screen));
        AppRun.tap(menu, "Coffee");
        final Activity item = AppRun.start(AppRun.waitForStarted(menu));
        AppRun.tap(item, "Large (+$0.50)");
        // Large coffee: 550 + 50 = 600 cents, which the menu's review button then shows as $6.00.
        AppRun.tap(item, "Add to order ($6.00)");
        AppRun.tap(menu, "Review order ($6.00)");
        final Activity review = AppRun.start(AppRun.waitForStarted(menu));
        // $6.00, a 15% tip of $0.90 and the $2.00 fee the stand-in charges for delivery to an address the store serves.
        final TextView submit = review.findViewById(R.id.levelup_order_ahead_review_order_submit_button);
        assertTrue(text(review), waitFor(() -> "Place order: $8.90".contentEquals(submit.getText()), 10000));
        submit.performClick();
        final Activity placed = AppRun.start(AppRun.nextStarted(review));
        assertTrue(waitFor(() -> text(placed).contains("Order 1 is placed."), 10000));
    }

    @Test
    public void withNoStoresNearTheDeviceTheScreenSaysSo() throws Exception {
        // With app_id changed on both stores, none is found for this app.
        server.locations.find(21).put("app_id", 0);
        server.locations.find(22).put("app_id", 0);
        final Activity screen = AppRun.start(new Intent(app(), TimescopeLandingActivity.class));
        assertTrue(waitFor(() -> text(screen).contains("No locations found"), 10000));
    }

    @Test
    public void aFailedSearchForStoresNearTheDeviceShowsItsError() throws Exception {
        // The pickup path's handler is given the granted permission.
        failedSearch(model -> new FallbackPermissionHandler(model, FulfillmentType.PICKUP));
    }

    @Test
    public void aFailedSearchForStoresNearAnAddressShowsItsError() throws Exception {
        // The delivery path's handler is given the granted permission.
        failedSearch(model -> new PermissionResultHandler(model, FulfillmentType.DELIVERY));
    }

    /** The device is offline when the screen, its store shown, searches stores near a point through the handler. */
    private void failedSearch(Function<TimescopeViewModel, Action1<PermissionResult>> handler) throws Exception {
        final FragmentActivity screen = (FragmentActivity) AppRun.start(new Intent(app(), TimescopeLandingActivity.class));
        assertTrue(waitFor(() -> text(screen).contains("Ready time"), 10000));
        // With the screen as owner, get returns the view model the screen already stored under the
        // default key, so the handler acts on the model the screen observes.
        final TimescopeViewModel model = new ViewModelProvider(screen, new ViewModelProvider.NewInstanceFactory())
                .get(TimescopeViewModel.class);
        // Stopping the server first makes the store search fail.
        server.stop();
        // Calls the handler as if location permission had been granted at the device's point.
        handler.apply(model).call(new PermissionResult.Granted(GeoLocationUseCase.createLocation(42.36, -71.06)));
        assertTrue(waitFor(() -> text(screen).contains("Request failed"), 5000));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Finds the ready-time sheet among the screen's fragments, skipping ReportFragment entries;
     * null until the sheet is added.
     */
    private static Fragment picker(FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> !(fragment.getClass().getName().contains("ReportFragment"))
                        && fragment.getClass().getSimpleName().startsWith("ReadyTimePicker"))
                .findFirst().orElse(null);
    }

    /**
     * Reads ready_time from the configuration provider; null when there is no row or the column is
     * null.
     */
    private static Long readyTime() {
        try (Cursor cursor = app().getContentResolver().query(OrderAheadConfigurationContract.getContentUri(app()),
                new String[] {"ready_time"}, null, null, null)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }
}
