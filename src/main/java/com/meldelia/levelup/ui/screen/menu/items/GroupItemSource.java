/*
 * Builds one row per category group of the menu that is not flagged hidden, in the menu's order,
 * with MenuItemMapper.createCategoryGroupItem and the screen. A menu whose group list is null
 * yields an empty list.
 */
package com.meldelia.levelup.ui.screen.menu.items;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.base.source.ItemSource;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class GroupItemSource implements ItemSource {
  private final Menu menu;

  private final MenuEntry.CategoryGroup screen;

  @Override
  public final List<ListItem> getItems() {
    // This list can be null, so it is checked before it is filtered.
    List<MenuCategoryGroup> categoryGroups = this.menu.getCategoryGroups();
    List visibleGroups;

    if (categoryGroups != null) {
      Collection filteredGroups = new ArrayList();

      for (MenuCategoryGroup group : categoryGroups) {
        // Only the group's own hidden flag is checked here; no caller-supplied hidden list applies
        // to groups.
        if (!group.isHidden()) {
          filteredGroups.add(group);
        }
      }

      visibleGroups = (List) filteredGroups;
    } else {
      visibleGroups = null;
    }

    // A null group list falls back to an empty list instead of being iterated, so a menu without groups does
    // not fail here.
    Iterable groups = (Iterable) (visibleGroups == null ? kotlin.collections.CollectionsKt.emptyList() : visibleGroups);
    // Capacity is the number of visible groups, since groups is always a list at this point.
    Collection<ListItem> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groups, 10));

    for (MenuCategoryGroup group : (Iterable<MenuCategoryGroup>) groups) {
      result.add(MenuItemMapper.createCategoryGroupItem(group, this.screen));
    }

    return (List) result;
  }

  public GroupItemSource(Menu menu, MenuEntry.CategoryGroup screen) {
    Intrinsics.checkParameterIsNotNull(menu, "menu");
    Intrinsics.checkParameterIsNotNull(screen, "screen");
    this.menu = menu;
    this.screen = screen;
  }
}
