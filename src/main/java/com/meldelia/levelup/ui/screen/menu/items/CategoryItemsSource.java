/*
 * Builds the item rows for one category of the menu, chosen by the screen's category id. getItems
 * finds the first category with that id, keeps its items that are not hidden, maps each to a row
 * with MenuItemMapper.createMenuItem, and sorts the rows so available ones come first. A missing
 * category or a null item list gives an empty list. The comparator casts rows to
 * MenuItemViewState, so createMenuItem's results must be of that type.
 */
package com.meldelia.levelup.ui.screen.menu.items;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.base.source.ItemSource;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemMapper;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemViewState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class CategoryItemsSource implements ItemSource {
  private final Menu menu;
  private final MenuEntry.Item screen;

  @Override
  public final List<ListItem> getItems() {
    // First category of the menu with the screen's category id.
    Iterator iterator = ((Iterable) this.menu.getCategories()).iterator();
    kotlin.sequences.Sequence visibleItems;
    Object found;
    // Linear search: each pass resets visibleItems to null, and running out of categories leaves
    // found null, so visibleItems stays null unless a match with items is found.
    do {
      boolean hasNext = iterator.hasNext();
      visibleItems = null;
      if (!hasNext) {
        found = null;
        break;
      }
      found = iterator.next();
    } while (((MenuCategory) found).getId() != this.screen.categoryId);

    MenuCategory category = (MenuCategory) found;
    if (category != null) {
      List<MenuItem> items = category.getItems();
      if (items != null) {
        visibleItems = SequencesKt.filter(CollectionsKt.asSequence((Iterable) items), (kotlin.jvm.functions.Function1) VisibleItemFilter.INSTANCE);
      }
    }

    // A missing category and a null item list both take the empty-sequence fallback instead of failing.
    Iterable menuItems = (Iterable) SequencesKt.toList(visibleItems == null ? SequencesKt.emptySequence() : visibleItems);
    Collection result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(menuItems, 10));

    for (MenuItem item : (Iterable<MenuItem>) menuItems) {
      // Rows are built in the category's item order; only the sort below changes that order.
      result.add(MenuItemMapper.createMenuItem(item, this.screen));
    }

    // Kotlin's sortedWith is stable, so within the available rows and within the unavailable rows
    // the item order is kept.
    return CollectionsKt.sortedWith((Iterable) (List) result, (Comparator) AvailableFirstComparator.INSTANCE);
  }

  public CategoryItemsSource(Menu menu, MenuEntry.Item screen) {
    Intrinsics.checkParameterIsNotNull(menu, "menu");
    Intrinsics.checkParameterIsNotNull(screen, "screen");
    this.menu = menu;
    this.screen = screen;
  }

  /**
   * Orders available items before unavailable ones.
   */
  static final class AvailableFirstComparator<T> implements Comparator {
    /**
     * Shared instance; the comparator holds no state.
     */
    public static final AvailableFirstComparator INSTANCE = new AvailableFirstComparator<>();

    @Override
    public final int compare(Object o, Object o1) {
      MenuItemViewState first = (MenuItemViewState) o;
      MenuItemViewState second = (MenuItemViewState) o1;
      Intrinsics.checkParameterIsNotNull(first, "a");
      Intrinsics.checkParameterIsNotNull(second, "b");
      // Equal availability returns 0 and keeps the order; with first available and second not,
      // second.available is false, so it returns -1 and first sorts ahead.
      return first.available == second.available ? 0 : (second.available ? 1 : -1);
    }
  }

  static final class VisibleItemFilter extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final VisibleItemFilter INSTANCE = new VisibleItemFilter();

    @Override
    public final Object invoke(Object o) {
      MenuItem item = (MenuItem) o;
      Intrinsics.checkParameterIsNotNull(item, "it");
      // Items flagged hidden never become rows.
      return !item.isHidden();
    }

    VisibleItemFilter() {
      super(1);
    }
  }

}
