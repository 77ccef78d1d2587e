package com.meldelia.levelup.ui.screen.menu.items;

import c.a.g_2;
import c.d.b.i;
import c.d.b.j;

import com.meldelia.levelup.base.list.ListItem;
import com.meldelia.levelup.base.source.ItemSource;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists one row per category of a Category screen, keeping menu order. Categories in
 * hiddenCategories, outside the screen's group, or flagged hidden are left out.
 */
public final class CategoryItemSource implements ItemSource {
  private final List<MenuCategory> hiddenCategories;
  private final Menu menu;
  /**
   * Kept package-visible because CategoryGroupFilter reads the group id through its source.
   */
  final MenuEntry.Category screen;

  @Override
  public final List<ListItem> getItems() {
    // Menu categories without the hidden ones, limited to the screen's group and to visible categories.
    Iterable categories = (Iterable) c.g.f_2.b(c.g.f_2.a(c.g.f_2.a(c.g.f_2.a(g_2.g((Iterable) this.menu.getCategories()),
        (Iterable) this.hiddenCategories), (c.d.a.b_2) new CategoryGroupFilter(this)),
        (c.d.a.b_2) CategoryVisibilityFilter.INSTANCE));
    Collection<ListItem> result = new ArrayList<>(g_2.a(categories));

    for (MenuCategory category : (Iterable<MenuCategory>) categories) {
      result.add(MenuItemMapper.createCategoryItem(category, (MenuEntry) this.screen));
    }

    return (List) result;
  }

  public CategoryItemSource(List<MenuCategory> hiddenCategories, Menu menu, MenuEntry.Category screen) {
    i.b(hiddenCategories, "hiddenCategories");
    i.b(menu, "menu");
    i.b(screen, "screen");
    this.hiddenCategories = hiddenCategories;
    this.menu = menu;
    this.screen = screen;
  }

  /**
   * Accepts every category when the screen has no category group, else only the group's categories.
   */
  static final class CategoryGroupFilter extends j implements c.d.a.b_2 {
    final CategoryItemSource source;

    @Override
    public final Object a(Object o) {
      MenuCategory category = (MenuCategory) o;
      i.b(category, "it");
      Long categoryGroupId = this.source.screen.categoryGroupId;
      boolean matches = true;
      if (categoryGroupId != null) {
        long groupId = categoryGroupId.longValue();
        // One side is a primitive long, so ids are compared by numeric value.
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

  /**
   * Drops categories flagged hidden on the category itself. This is separate from the
   * hiddenCategories list, and both checks apply.
   */
  static final class CategoryVisibilityFilter extends j implements c.d.a.b_2 {
    public static final CategoryVisibilityFilter INSTANCE = new CategoryVisibilityFilter();

    @Override
    public final Object a(Object o) {
      MenuCategory category = (MenuCategory) o;
      i.b(category, "it");
      return !category.isHidden();
    }

    CategoryVisibilityFilter() {
      super(1);
    }
  }

}
