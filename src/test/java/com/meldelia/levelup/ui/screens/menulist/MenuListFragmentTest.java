/*
 * Puts the example menu list fragment into a plain activity with a two-item cart, then checks the
 * screen it builds: the review button carrying the cart total, the delivery-minimum notice, a menu
 * entry and the activity title.
 */
package com.meldelia.levelup.ui.screens.menulist;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.find;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.ExampleMenuListFragment;
import com.meldelia.levelup.data.repository.OrderAheadRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu list as a client subclass puts it in its screen: title, items, and the cart against the minimum. */
@RunWith(RobolectricTestRunner.class)
public class MenuListFragmentTest {
    @Test
    public void cartBelowTheDeliveryMinimumShowsItsTotalAndTheMinimum() throws Exception {
        // Empties the cart first, so the expected total comes only from the two rows added next.
        new OrderAheadRepository(app()).reset();
        MenuListPresenterTest.addCartItem(150);
        MenuListPresenterTest.addCartItem(200);
        final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ExampleMenuListFragment()).commitNow();

        final View screen = host.getWindow().getDecorView();
        // 150 + 200 = 350 cents, which the button reads as $3.50; the test waits up to 5000 ms
        // because the text need not be there right after commitNow.
        assertTrue(waitFor(() -> find(screen, "Review order ($3.50)") != null, 5000));
        // 350 cents is below the $5.00 minimum, so the notice shows as well.
        assertNotNull(find(screen, "Delivery orders need at least $5.00."));
        assertNotNull(find(screen, "Tea"));
        assertEquals("Lunch menu", host.getTitle().toString());
    }
}
