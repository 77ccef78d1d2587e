/*
 * Builds a screen that mixes category-group rows with rows for categories outside any group,
 * ordered by the screen's groupsFirst flag. The constructor collects the ids of all the menu's
 * groups once. Category rows come from visible categories whose group id is not in that set, and
 * group rows come from groups not flagged hidden. Since hidden groups' ids are still in the set,
 * categories of a hidden group get neither a group row nor a category row.
 */
package com.meldelia.levelup.ui.screen.menu.items;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.base.source.ItemSource;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryGroupItem;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryItem;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class MenuRowsSource implements ItemSource {
  private final List<MenuCategory> hiddenCategories;
  private final Menu menu;
  /**
   * Passed to MenuItemMapper with every row so each row carries the screen it belongs to.
   */
  private final MenuEntry.MixedCategoryAndGroup screen;

  /**
   * Ids of all category groups of the menu.
   */
  private final Set<Long> categoryGroupIds;

  @Override
  public final List<ListItem> getItems() {
    // Both row lists are rebuilt on every call; with groupsFirst true the result is all group rows
    // followed by all category rows, and with false the reverse.
    return this.screen.groupsFirst ? CollectionsKt.plus((Collection) this.buildGroupRows(), (Iterable) this
        .buildCategoryRows()) : CollectionsKt.plus((Collection) this.buildCategoryRows(), (Iterable) this.buildGroupRows());
  }

  private final List<MenuCategoryItem> buildCategoryRows() {
    Iterable<MenuCategory> categories = (Iterable) this.categoriesOutsideGroups();
    Collection<MenuCategoryItem> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(categories, 10));

    for (MenuCategory category : categories) {
      // Category rows keep the menu's category order after filtering.
      result.add(MenuItemMapper.createCategoryItem(category, this.screen));
    }

    return (List) result;
  }

  private final List<MenuCategory> visibleCategories() {
    // Two exclusions apply in order: categories equal to one in hiddenCategories, then categories
    // flagged hidden; unlike the category screen, no group filter is used.
    return SequencesKt.toList(SequencesKt.filter(SequencesKt.minus(CollectionsKt.asSequence((Iterable) this.menu.getCategories()), (Iterable) this.hiddenCategories),
        (kotlin.jvm.functions.Function1) CategoryNotHiddenFilter.INSTANCE));
  }

  /**
   * Visible categories that belong to none of the menu's category groups.
   */
  private final List<MenuCategory> categoriesOutsideGroups() {
    Iterable<MenuCategory> categories = (Iterable) this.visibleCategories();
    Collection result = new ArrayList();

    for (MenuCategory category : categories) {
      // Group membership is tested against every group id in the menu, not just the visible
      // groups.
      if (!this.categoryGroupIds.contains(category.getCategoryGroupId())) {
        result.add(category);
      }
    }

    return (List) result;
  }

  private final List<MenuCategoryGroupItem> buildGroupRows() {
    Iterable<MenuCategoryGroup> groups = (Iterable) this.visibleCategoryGroups();
    Collection<MenuCategoryGroupItem> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groups, 10));

    for (MenuCategoryGroup group : groups) {
      // Group rows keep the menu's group order, minus the groups flagged hidden.
      result.add(MenuItemMapper.createCategoryGroupItem(group, this.screen));
    }

    return (List) result;
  }

  private final List<MenuCategoryGroup> visibleCategoryGroups() {
    List<MenuCategoryGroup> categoryGroups = this.menu.getCategoryGroups();
    List visibleGroups;

    if (categoryGroups != null) {
      Collection filteredGroups = new ArrayList();

      for (MenuCategoryGroup group : categoryGroups) {
        // Hiding is judged only by the group's own flag.
        if (!group.isHidden()) {
          filteredGroups.add(group);
        }
      }

      visibleGroups = (List) filteredGroups;
    } else {
      visibleGroups = null;
    }

    // A null group list falls back to an empty list instead of returning null.
    return visibleGroups == null ? kotlin.collections.CollectionsKt.emptyList() : visibleGroups;
  }

  public MenuRowsSource(List<MenuCategory> hiddenCategories, Menu menu, MenuEntry.MixedCategoryAndGroup screen) {
    Intrinsics.checkParameterIsNotNull(hiddenCategories, "hiddenCategories");
    Intrinsics.checkParameterIsNotNull(menu, "menu");
    Intrinsics.checkParameterIsNotNull(screen, "screen");
    this.hiddenCategories = hiddenCategories;
    this.menu = menu;
    this.screen = screen;
    // The id set is built once here and is not refreshed if the menu's groups change later.
    List<MenuCategoryGroup> categoryGroups = this.menu.getCategoryGroups();
    Set groupIds;
    if (categoryGroups != null) {
      Iterable<MenuCategoryGroup> groups = (Iterable) categoryGroups;
      Collection ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));

      for (MenuCategoryGroup group : groups) {
        ids.add(group.getId());
      }

      // toSet drops duplicate ids; only membership is ever tested.
      groupIds = CollectionsKt.toSet((Iterable) (List) ids);
    } else {
      groupIds = null;
    }

    // A null group list falls back to an empty set rather than leaving the field null.
    this.categoryGroupIds = groupIds == null ? SetsKt.emptySet() : groupIds;
  }

  static final class CategoryNotHiddenFilter extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final CategoryNotHiddenFilter INSTANCE = new CategoryNotHiddenFilter();

    @Override
    public final Object invoke(Object o) {
      MenuCategory category = (MenuCategory) o;
      Intrinsics.checkParameterIsNotNull(category, "it");
      // Same check as the category screen's visibility filter, applied after the hiddenCategories
      // removal.
      return !category.isHidden();
    }

    CategoryNotHiddenFilter() {
      super(1);
    }
  }

}
