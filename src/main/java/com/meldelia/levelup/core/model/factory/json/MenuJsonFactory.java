/*
 * Builds the Menu tree and the past-order list from API JSON. from walks the categories and their
 * items, then the category groups. Item parsing fans out to timescopes, nutrition and
 * optionGroups, and optionGroups recurses through each option's own groups. The static helpers
 * keep no state, and optional texts go through UserJsonFactory.nullableString. An absent list
 * becomes null for items and category groups but an empty list for timescopes and option groups,
 * which the model types declare non-null.
 */
package com.meldelia.levelup.core.model.factory.json;

import static com.meldelia.levelup.core.model.factory.json.UserJsonFactory.nullableString;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.Nutrition;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderList;
import com.meldelia.levelup.core.model.orderahead.Timescope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an order-ahead menu ({"menu": {"categories": [...], "category_groups": [...]}}) and a list of past
 * orders ([{"suggested_order": {...}}]).
 */
public final class MenuJsonFactory {

    /**
     * categories is required. Each category needs an id and a name, while description, image_url,
     * category_group_id and hidden are optional.
     */
    public Menu from(final JSONObject json) throws JSONException {
        final JSONObject menu = json.getJSONObject("menu");
        final List<MenuCategory> categories = new ArrayList<>();
        final JSONArray categoryArray = menu.getJSONArray("categories");
        for (int i = 0; i < categoryArray.length(); i++) {
            final JSONObject category = categoryArray.getJSONObject(i);
            // items stays null when the key is absent or JSON null and becomes an empty list for
            // [], so callers can tell a category without an item list from one with no items.
            List<MenuItem> items = null;
            if (!category.isNull("items")) {
                items = new ArrayList<>();
                final JSONArray itemArray = category.getJSONArray("items");
                for (int j = 0; j < itemArray.length(); j++) {
                    items.add(item(itemArray.getJSONObject(j)));
                }
            }
            // A category without category_group_id gets 0 from optLong, and one without hidden
            // gets false.
            categories.add(new MenuCategory(category.getLong("id"), category.getString("name"),
                    nullableString(category, "description"), nullableString(category, "image_url"),
                    timescopes(category), category.optLong("category_group_id"), category.optBoolean("hidden"),
                    items));
        }
        // category_groups follows the same rule as items: null when absent or JSON null, otherwise
        // a list in JSON order.
        List<MenuCategoryGroup> groups = null;
        if (!menu.isNull("category_groups")) {
            groups = new ArrayList<>();
            final JSONArray groupArray = menu.getJSONArray("category_groups");
            for (int i = 0; i < groupArray.length(); i++) {
                final JSONObject group = groupArray.getJSONObject(i);
                groups.add(new MenuCategoryGroup(group.getLong("id"), group.getString("name"),
                        nullableString(group, "image_url"), timescopes(group), group.optBoolean("hidden")));
            }
        }
        return new Menu(categories, groups);
    }

    /**
     * Takes a top-level array such as [{"suggested_order": {"description": ..., "total_amount":
     * 900, "items": [{"id": 4, "price_amount": 300}]}}]; each element must wrap suggested_order,
     * and description, total_amount and items are required.
     */
    public SuggestedOrderList pastOrdersFrom(final JSONArray json) throws JSONException {
        final List<SuggestedOrder> orders = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            final JSONObject order = json.getJSONObject(i).getJSONObject("suggested_order");
            final List<SuggestedOrderItem> items = new ArrayList<>();
            final JSONArray itemArray = order.getJSONArray("items");
            for (int j = 0; j < itemArray.length(); j++) {
                // An item without price_amount costs MonetaryValue(0); its id is required.
                items.add(new SuggestedOrderItem(itemArray.getJSONObject(j).getLong("id"),
                        new MonetaryValue(itemArray.getJSONObject(j).optLong("price_amount"))));
            }
            orders.add(new SuggestedOrder(order.getString("description"),
                    new MonetaryValue(order.getLong("total_amount")), items));
        }
        return new SuggestedOrderList(orders);
    }

    /**
     * Both prices are required. minimum_quantity and maximum_quantity become null, meaning no
     * bound, when absent or JSON null. A missing special_instructions_character_limit becomes 0,
     * which allowsSpecialInstructions reads as no instructions.
     */
    private static MenuItem item(final JSONObject item) throws JSONException {
        return new MenuItem(item.getLong("id"), item.getString("name"), nullableString(item, "description"),
                nullableString(item, "image_url"), timescopes(item), item.optBoolean("hidden"),
                new MonetaryValue(item.getLong("price_amount")),
                new MonetaryValue(item.getLong("price_with_defaults_amount")), nutrition(item), optionGroups(item),
                item.isNull("minimum_quantity") ? null : item.getInt("minimum_quantity"),
                item.isNull("maximum_quantity") ? null : item.getInt("maximum_quantity"),
                item.optInt("special_instructions_character_limit"));
    }

    /**
     * Shared by items and options: each option's option_groups are read by calling this method on
     * the option, so nesting goes as deep as the JSON does, and the result is never null.
     */
    private static List<MenuOptionGroup> optionGroups(final JSONObject json) throws JSONException {
        final List<MenuOptionGroup> groups = new ArrayList<>();
        final JSONArray array = json.optJSONArray("option_groups");
        // optJSONArray gives null when option_groups is absent or not an array, and the null check
        // in the loop condition then yields an empty list.
        for (int i = 0; null != array && i < array.length(); i++) {
            final JSONObject group = array.getJSONObject(i);
            final List<MenuOption> options = new ArrayList<>();
            // Within a group, options, id and name are required; an option's price_amount defaults
            // to 0 and its hidden flag to false.
            final JSONArray optionArray = group.getJSONArray("options");
            for (int j = 0; j < optionArray.length(); j++) {
                final JSONObject option = optionArray.getJSONObject(j);
                options.add(new MenuOption(option.getLong("id"), nutrition(option), option.getString("name"),
                        new MonetaryValue(option.optLong("price_amount")), option.optBoolean("hidden"),
                        optionGroups(option)));
            }
            // Defaults are minimum_choices 0, maximum_choices null for no bound, free_choices 0
            // and maximum_quantity_per_option 1, so by default each option is taken at most once.
            groups.add(new MenuOptionGroup(group.getLong("id"), options, group.getString("name"),
                    group.optBoolean("hidden"), group.optInt("minimum_choices"),
                    group.isNull("maximum_choices") ? null : group.getInt("maximum_choices"),
                    group.optInt("free_choices"), group.optInt("maximum_quantity_per_option", 1)));
        }
        return groups;
    }

    /**
     * Returns null when nutrition is absent or JSON null; calories alone may also be null, so
     * {"caloric_description": "per slice"} gives Nutrition(null, "per slice").
     */
    private static Nutrition nutrition(final JSONObject json) throws JSONException {
        if (json.isNull("nutrition")) {
            return null;
        }
        final JSONObject facts = json.getJSONObject("nutrition");
        return new Nutrition(facts.isNull("calories") ? null : facts.getInt("calories"),
                nullableString(facts, "caloric_description"));
    }

    /**
     * Absent timescopes give an empty list, not null; every bound is kept as the raw string or
     * null, and no date or time is parsed here.
     */
    private static List<Timescope> timescopes(final JSONObject json) throws JSONException {
        final List<Timescope> timescopes = new ArrayList<>();
        final JSONArray array = json.optJSONArray("timescopes");
        for (int i = 0; null != array && i < array.length(); i++) {
            final JSONObject scope = array.getJSONObject(i);
            timescopes.add(new Timescope(nullableString(scope, "start_date"), nullableString(scope, "end_date"),
                    nullableString(scope, "start_day"), nullableString(scope, "end_day"),
                    nullableString(scope, "start_time"), nullableString(scope, "end_time")));
        }
        return timescopes;
    }
}
