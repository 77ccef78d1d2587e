/*
 * Checks MenuItemViewModel's form rules on a bagel parsed from BAGEL by MenuJsonFactory. The view
 * model is built over a freshly reset OrderAheadRepository and is driven only through dispatched
 * events and add. Tests read back the form state: row kinds by class name, the selected option ids
 * with their quantities, the price and the quantity counter. The last test also reads the cart row
 * that a successful add writes.
 */
package com.meldelia.levelup.ui.screen.menuitem;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.meldelia.levelup.core.model.factory.json.MenuJsonFactory;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.data.repository.OrderAheadRepository;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The menu-item form's rules: choices within each group's bounds, the price, the quantity and what may be added. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemFormTest {
    /**
     * A bagel of 2 or 3: one spread (cream cheese opens a flavour, chive a heat), up to two toppings (one free), up
     * to 3 eggs.
     */
    static final String BAGEL = "{menu: {categories: [{id: 1, name: 'Bakery', items: [{id: 31, name: 'Bagel',"
            + " price_amount: 300, price_with_defaults_amount: 300, minimum_quantity: 2, maximum_quantity: 3, option_groups: ["
            + "{id: 200, name: 'Spread', minimum_choices: 1, maximum_choices: 1, options: [{id: 201, name: 'Butter'},"
            + " {id: 202, name: 'Cream cheese', price_amount: 50, option_groups: [{id: 210, name: 'Flavor', minimum_choices: 1,"
            + " maximum_choices: 1, options: [{id: 211, name: 'Plain'}, {id: 212, name: 'Chive', option_groups: [{id: 213,"
            + " name: 'Heat', options: [{id: 214, name: 'Hot'}]}]}]}]}]},"
            + "{id: 220, name: 'Toppings', maximum_choices: 2, free_choices: 1, options: [{id: 221, name: 'Seeds', price_amount: 30},"
            + " {id: 222, name: 'Salt', price_amount: 20}, {id: 223, name: 'Onion', price_amount: 40}]},"
            + "{id: 230, name: 'Extra', maximum_quantity_per_option: 3, options: [{id: 231, name: 'Egg', price_amount: 100}]}]}]}]}}";

    /**
     * The only item in the first category of BAGEL, parsed anew before each test.
     */
    MenuItem bagel;
    MenuItemViewModel form;

    @Before
    public void setUp() throws Exception {
        bagel = new MenuJsonFactory().from(new JSONObject(BAGEL)).getCategories().get(0).getItems().get(0);
        new OrderAheadRepository(app()).reset();
        form = new MenuItemViewModel(bagel, null, new MenuItemFormatter(app()), new OrderAheadRepository(app()));
    }

    MenuOptionGroup group(int index) {
        return bagel.getOptionGroups().get(index);
    }

    /**
     * Dispatches a click on the option at the given index within the given group.
     */
    void choose(MenuOptionGroup group, int option) {
        form.dispatch(new MenuItemEvent.OptionClicked(group, group.getOptions().get(option)));
    }

    MenuItemFormState state() {
        return form.getFormState().getValue();
    }

    /**
     * Reduces the form's rows to their class names, a compact picture of the layout to compare as
     * a string.
     */
    List<String> rows() {
        final List<String> rows = new ArrayList<>();
        for (FormItem item : state().getItems()) {
            rows.add(item.getClass().getSimpleName());
        }
        return rows;
    }

    @Test
    public void choicesStayWithinEachGroupsBoundsAndTakingAnOptionBackTakesBackTheChoicesUnderIt() {
        // At the start, Spread's two options are listed as single-choice rows, Toppings and Extra
        // appear as nested groups, and the Note and quantity counter close the form.
        assertEquals("[Header, OptionGroup, SingleChoiceOption, SingleChoiceOption, NestedOptionGroup, NestedOptionGroup,"
                + " Note, QuantityCounter]", rows().toString());
        choose(group(0), 0);
        // Spread allows one choice, so Cream cheese replaces Butter.
        choose(group(0), 1);
        assertEquals("Cream cheese", ((FormItem.OptionGroup) state().getItems().get(1)).getSelection());
        final MenuOptionGroup flavor = group(0).getOptions().get(1).getOptionGroups().get(0);
        // The Flavor group under Cream cheese is opened before Chive is chosen in it.
        form.dispatch(new MenuItemEvent.GroupClicked(flavor));
        choose(flavor, 1);
        form.dispatch(new MenuItemEvent.GroupClicked(group(1)));
        choose(group(1), 0);
        choose(group(1), 1);
        // Toppings allows two choices, so Onion, the third, is not taken: only 221 and 222 end up
        // selected.
        choose(group(1), 2);
        final MenuOption egg = group(2).getOptions().get(0);
        form.dispatch(new MenuItemEvent.OptionQuantityChanged(group(2), egg, 3));
        // Four eggs exceeds Extra's maximum of 3 per option, so the quantity stays at 3.
        form.dispatch(new MenuItemEvent.OptionQuantityChanged(group(2), egg, 4));
        assertEquals("{202=1, 212=1, 221=1, 222=1, 231=3}", state().getSelection().getSelectedOptionIdsToQuantities().toString());
        // With Spread filled and Toppings opened, row 1 now shows Toppings.
        assertEquals("Toppings", ((FormItem.OptionGroup) state().getItems().get(1)).getGroup().getName());

        // Clicking Cream cheese again deselects it and drops Chive (212), the choice under it.
        choose(group(0), 1);
        assertEquals("{221=1, 222=1, 231=3}", state().getSelection().getSelectedOptionIdsToQuantities().toString());
        assertEquals("[Header, OptionGroup, MultipleChoiceOption, MultipleChoiceOption, MultipleChoiceOption,"
                + " NestedOptionGroup, NestedOptionGroup, Note, QuantityCounter]", rows().toString());
    }

    @Test
    public void theGroupsUnderAChosenOptionShowOnceAndThoseUnderAnOptionNotChosenDoNot() {
        // Choosing Cream cheese adds its Flavor group as a third nested group; choosing Chive then
        // adds Heat as a fourth.
        choose(group(0), 1);
        final String nested = "[Header, OptionGroup, SingleChoiceOption, SingleChoiceOption, NestedOptionGroup,"
                + " NestedOptionGroup, NestedOptionGroup, %sNote, QuantityCounter]";
        assertEquals(String.format(nested, ""), rows().toString());
        choose(group(0).getOptions().get(1).getOptionGroups().get(0), 1);
        assertEquals(String.format(nested, "NestedOptionGroup, "), rows().toString());
    }

    @Test
    public void thePriceAddsTheOptionsPastEachGroupsFreeChoices() {
        choose(group(0), 1);
        choose(group(1), 2);
        choose(group(1), 1);
        // Two eggs at 100 each add 200, since Extra has no free choices.
        form.dispatch(new MenuItemEvent.OptionQuantityChanged(group(2), group(2).getOptions().get(0), 2));
        // Salt comes before onion in the group, so salt is the free one.
        assertEquals(300 + 50 + 40 + 200, state().getPrice().getAmount());
        // 300 + 50 + 40 + 200 = 590 cents, formatted as $5.90.
        assertEquals("$5.90", state().getPrice().getFormatted());
    }

    @Test
    public void addingStopsAtAGroupOutOfBoundsThenAtAQuantityOutOfBoundsElsePutsTheLinePricedForItsQuantity() throws Exception {
        // With nothing chosen, add returns 1, the index of the Spread row whose minimum of one
        // choice is unmet.
        assertEquals(Integer.valueOf(1), form.add());
        choose(group(0), 0);
        // Row 7 is the quantity counter: Header, group, two options, two nested groups and Note
        // come before it.
        final FormItem.QuantityCounter counter = (FormItem.QuantityCounter) state().getItems().get(7);
        // The quantity starts at the item's minimum of 2, and the hint gives the range 2 to 3.
        assertEquals(2, counter.getQuantity());
        assertEquals("Order 2 to 3", counter.getHint().resolve(app()));
        assertFalse(counter.getStatus().getRestricted());

        form.dispatch(new MenuItemEvent.QuantityChanged(1));
        assertTrue(((FormItem.QuantityCounter) state().getItems().get(7)).getStatus().getRestricted());
        // A quantity of 1 is below the minimum of 2, so add returns 7, the counter's row.
        assertEquals(Integer.valueOf(7), form.add());
        form.dispatch(new MenuItemEvent.QuantityChanged(9));
        // 9 is held to the maximum of 3, and the counter shows restricted at that bound.
        assertEquals(3, ((FormItem.QuantityCounter) state().getItems().get(7)).getQuantity());
        assertTrue(((FormItem.QuantityCounter) state().getItems().get(7)).getStatus().getRestricted());

        // null means the line was accepted; the added flag is set later, so the test waits for it.
        assertNull(form.add());
        assertTrue(waitFor(() -> Boolean.TRUE.equals(form.getAdded().getValue()), 5000));
        try (Cursor line = app().getContentResolver().query(
                LevelUpContentProvider.getContentUri(app(), "order_ahead_cart_items"), null, null, null, null)) {
            assertEquals(1, line.getCount());
            line.moveToNext();
            assertEquals(3, line.getInt(line.getColumnIndexOrThrow("quantity")));
            // 300 × 3 = 900, since Butter adds no price.
            assertEquals(900, line.getLong(line.getColumnIndexOrThrow("amount")));
        }
    }
}
