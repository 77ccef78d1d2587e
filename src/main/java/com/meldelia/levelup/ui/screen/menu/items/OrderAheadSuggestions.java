package com.meldelia.levelup.ui.screen.menu.items;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Lambda;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.base.source.ItemSource;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Data source that provides suggestions that can be ordered based on the history.
 */
public final class OrderAheadSuggestions implements ItemSource {

    /**
     * The set of identifiers for the items that currently appear in the menu.
     */
    private final Set<Long> menuItemIds;

    /**
     * The screen the suggested order items are created for.
     */
    private final MenuEntry.PastOrder screen;

    /**
     * Past orders whose items all appear in the menu.
     */
    private final List<SuggestedOrder> suggestedOrders;

    /**
     * Creates the source from the menu and the list of past orders that should be used to provide
     * a list of suggestions to the user.
     */
    public OrderAheadSuggestions(final Menu menu,
                                 final List<SuggestedOrder> pastOrders,
                                 final MenuEntry.PastOrder screen) {
        // The screen is stored before the filtering below, which does not use it; it is only
        // handed to each suggested order item in getItems.
        this.screen = screen;

        // Collects the identifiers of every item in every category of the menu.
        final kotlin.sequences.Sequence categories = CollectionsKt.asSequence(menu.getCategories());
        final kotlin.sequences.Sequence itemIds = SequencesKt.map(SequencesKt.flatMap(categories, CategoryItemsTransform.INSTANCE),
                ItemIdTransform.INSTANCE);
        // The ids end up in a Set, so an item listed under several categories is counted once.
        Set ids = (Set) SequencesKt.toCollection(itemIds, new LinkedHashSet());
        // Only the size picks the branch: zero or one id is replaced by the values from emptySet and
        // setOf, and larger sets are kept as built.
        switch (ids.size()) {
            case 0:
                ids = SetsKt.emptySet();
                break;
            case 1:
                ids = SetsKt.setOf(ids.iterator().next());
                break;
            default:
                break;
        }
        this.menuItemIds = ids;

        final List<SuggestedOrder> orders = new ArrayList<>();
        // An order is kept only if every one of its item ids is on the current menu. A single
        // missing item drops the whole order.
        for (final SuggestedOrder order : pastOrders) {
            boolean allOnMenu = true;
            final Iterable<SuggestedOrderItem> items = order.getSuggestedOrderItems();
            // An order with no items skips the loop and is kept. The isEmpty shortcut applies only
            // to Collections; other Iterables are walked, which gives the same result.
            if (!(items instanceof Collection) || !((Collection) items).isEmpty()) {
                for (final SuggestedOrderItem item : items) {
                    if (!menuItemIds.contains(item.getId())) {
                        allOnMenu = false;
                        break;
                    }
                }
            }
            if (allOnMenu) {
                orders.add(order);
            }
        }
        // Kept orders stay in the same order as pastOrders.
        this.suggestedOrders = orders;
    }

    /**
     * Maps the suggested orders to list items.
     */
    @Override
    public final List<ListItem> getItems() {
        // One list item per kept order, in the same order as suggestedOrders.
        final Collection<ListItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(suggestedOrders, 10));

        for (final SuggestedOrder suggestedOrder : suggestedOrders) {
            items.add(MenuItemMapper.createSuggestedOrderItem(suggestedOrder, screen));
        }

        return (List<ListItem>) items;
    }

    /**
     * Transforms the {@link MenuCategory} simply into a sequence of menu items, leaving behind all
     * of the category information.
     */
    static final class CategoryItemsTransform extends Lambda implements kotlin.jvm.functions.Function1 {

        /**
         * Stateless, so one shared instance serves every call.
         */
        public static final CategoryItemsTransform INSTANCE = new CategoryItemsTransform();

        @Override
        public final Object invoke(final Object o) {
            final MenuCategory it = (MenuCategory) o;
            return CollectionsKt.asSequence(it.getItems());
        }

        CategoryItemsTransform() {
            super(1);
        }
    }

    /**
     * Transforms the {@link MenuItem} to the ID represented by the menu item.
     */
    static final class ItemIdTransform extends Lambda implements kotlin.jvm.functions.Function1 {

        public static final ItemIdTransform INSTANCE = new ItemIdTransform();

        @Override
        public final Object invoke(final Object o) {
            final MenuItem it = (MenuItem) o;
            return it.getId();
        }

        ItemIdTransform() {
            super(1);
        }
    }
}
