/*
 * Builds the rows for a screen that lists one category group's categories, or all categories when
 * the screen names no group. getItems runs the menu's categories through three steps in order: it
 * drops those in the caller's hidden list, keeps those matching the screen's group, and keeps
 * those not flagged hidden. Each category left is turned into a row by
 * MenuItemMapper.createCategoryItem along with the screen. The two nested filters are the
 * predicates for the sequence steps, and the group filter reads the outer source's screen.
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
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CategoryItemSource implements ItemSource {
  /**
   * Categories to leave out, removed by equality before any other filter runs.
   */
  private final List<MenuCategory> hiddenCategories;
  private final Menu menu;
  /**
   * Package-visible so CategoryGroupFilter can read the screen's categoryGroupId.
   */
  final MenuEntry.Category screen;

  @Override
  public final List<ListItem> getItems() {
    // Menu categories without the hidden ones, limited to the screen's group and to visible categories.
    Iterable categories = (Iterable) SequencesKt.toList(SequencesKt.filter(SequencesKt.filter(SequencesKt.minus(CollectionsKt.asSequence((Iterable) this.menu.getCategories()),
        (Iterable) this.hiddenCategories), (kotlin.jvm.functions.Function1) new CategoryGroupFilter(this)),
        (kotlin.jvm.functions.Function1) CategoryVisibilityFilter.INSTANCE));
    // collectionSizeOrDefault gives the list's size as the capacity here, and falls back to 10
    // only for iterables that are not collections.
    Collection<ListItem> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(categories, 10));

    // Rows keep the menu's category order, since no step in the chain sorts.
    for (MenuCategory category : (Iterable<MenuCategory>) categories) {
      result.add(MenuItemMapper.createCategoryItem(category, this.screen));
    }

    return (List) result;
  }

  public CategoryItemSource(List<MenuCategory> hiddenCategories, Menu menu, MenuEntry.Category screen) {
    Intrinsics.checkParameterIsNotNull(hiddenCategories, "hiddenCategories");
    Intrinsics.checkParameterIsNotNull(menu, "menu");
    Intrinsics.checkParameterIsNotNull(screen, "screen");
    this.hiddenCategories = hiddenCategories;
    this.menu = menu;
    this.screen = screen;
  }

  /**
   * Accepts every category when the screen has no category group, else only the group's categories.
   */
  static final class CategoryGroupFilter extends Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * Outer source whose screen supplies the group id each time the filter runs.
     */
    final CategoryItemSource source;

    @Override
    public final Object invoke(Object o) {
      MenuCategory category = (MenuCategory) o;
      Intrinsics.checkParameterIsNotNull(category, "it");
      Long categoryGroupId = this.source.screen.categoryGroupId;
      boolean matches = true;
      // A null group id means the screen is not scoped to a group, so matches stays true; for
      // example, with group id 7, a category in group 3 gives false and one in group 7 gives true.
      if (categoryGroupId != null) {
        long groupId = categoryGroupId.longValue();
        if (category.getCategoryGroupId() != groupId) {
          matches = false;
        }
      }

      return matches;
    }

    CategoryGroupFilter(CategoryItemSource source) {
      super(1);
      this.source = source;
    }
  }

  static final class CategoryVisibilityFilter extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final CategoryVisibilityFilter INSTANCE = new CategoryVisibilityFilter();

    @Override
    public final Object invoke(Object o) {
      MenuCategory category = (MenuCategory) o;
      Intrinsics.checkParameterIsNotNull(category, "it");
      // Drops categories that carry their own hidden flag, which can differ from the caller's
      // hiddenCategories list.
      return !category.isHidden();
    }

    CategoryVisibilityFilter() {
      super(1);
    }
  }

}
