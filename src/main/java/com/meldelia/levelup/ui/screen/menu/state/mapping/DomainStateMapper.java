/*
 * Turns a menu result into a screen view state, with one branch each for success, loading and
 * error. On success it picks an item source from the screen's entry type, builds the rows, and
 * picks a banner from how many rows report themselves available. Past-order screens keep their own
 * banner. An optional calorie notice row is appended at the end. Errors produce a retry message
 * whose text depends on whether the failed screen was a past-order screen.
 */
package com.meldelia.levelup.ui.screen.menu.state.mapping;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.base.source.ItemSource;
import com.meldelia.levelup.base.state.StateMapper;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.screen.menu.config.MenuConfiguration;
import com.meldelia.levelup.ui.screen.menu.state.result.MenuResult;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner;
import com.meldelia.levelup.ui.screen.menu.fulfillment.BannerFactory;
import com.meldelia.levelup.ui.screen.menu.item.Availability;
import com.meldelia.levelup.ui.screen.menu.item.MenuNoticeItem;
import com.meldelia.levelup.ui.screen.menu.items.CategoryItemSource;
import com.meldelia.levelup.ui.screen.menu.items.CategoryItemsSource;
import com.meldelia.levelup.ui.screen.menu.items.GroupItemSource;
import com.meldelia.levelup.ui.screen.menu.items.MenuRowsSource;
import com.meldelia.levelup.ui.screen.menu.items.OrderAheadSuggestions;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewState;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A {@link StateMapper} that maps a {@link MenuResult} to a {@link ScreenViewState}.
 */
public final class DomainStateMapper implements StateMapper {
  /**
   * Read on each success mapping to decide whether the calorie notice row is added.
   */
  private final MenuConfiguration configuration;

  public DomainStateMapper(MenuConfiguration configuration) {
    Intrinsics.checkParameterIsNotNull(configuration, "configuration");
    this.configuration = configuration;
  }

  @Override
  public final Object map(Object o) {
    MenuResult domainState = (MenuResult) o;
    Intrinsics.checkParameterIsNotNull(domainState, "domainState");
    if (domainState instanceof MenuResult.Success) {
      // hiddenCategories is used only by the category and mixed sources; pastOrders is used only
      // by the past-order source.
      List hiddenCategories = ((MenuResult.Success) domainState).hiddenCategoriesResult.categories;
      Menu menu = ((MenuResult.Success) domainState).menuResult.menu;
      MenuEntry menuScreen = ((MenuResult.Success) domainState).menuScreen;
      List pastOrders = (List) ((MenuResult.Success) domainState).pastOrdersResult.orders;
      Banner banner;
      ItemSource itemsSource;
      // Each entry type gets its own source; an entry type outside these five throws
      // NoWhenBranchMatchedException instead of rendering an empty screen.
      if (menuScreen instanceof MenuEntry.Category) {
        itemsSource = new CategoryItemSource(hiddenCategories, menu, (MenuEntry.Category) menuScreen);
      } else if (menuScreen instanceof MenuEntry.CategoryGroup) {
        itemsSource = new GroupItemSource(menu, (MenuEntry.CategoryGroup) menuScreen);
      } else if (menuScreen instanceof MenuEntry.Item) {
        itemsSource = new CategoryItemsSource(menu, (MenuEntry.Item) menuScreen);
      } else if (menuScreen instanceof MenuEntry.MixedCategoryAndGroup) {
        itemsSource = new MenuRowsSource(hiddenCategories, menu, (MenuEntry.MixedCategoryAndGroup) menuScreen);
      } else {
        if (!(menuScreen instanceof MenuEntry.PastOrder)) {
          throw new NoWhenBranchMatchedException();
        }
        itemsSource = new OrderAheadSuggestions(menu, pastOrders, (MenuEntry.PastOrder) menuScreen);
      }

      // This first list is used only to count available rows for the banner.
      List<ListItem> menuItems = itemsSource.getItems();
      int availableItemsCount;
      if (menuScreen instanceof MenuEntry.PastOrder) {
        // Past-order screens skip the count, so their banner never depends on item availability.
        banner = menuScreen.getBanner();
      } else {
        Collection<ListItem> availableItems = new ArrayList<>();
        Iterator<ListItem> iterator = menuItems.iterator();

        while (iterator.hasNext()) {
          ListItem item = iterator.next();
          // Only rows that implement Availability and report available are counted, while
          // menuItems.size counts every row, so a row without Availability always counts as
          // unavailable.
          if (item instanceof Availability && ((Availability) item).isAvailable()) {
            availableItems.add(item);
          }
        }

        availableItemsCount = availableItems.size();
        // Replace the screen's banner when none or only some of the items are available.
        if (availableItemsCount == 0) {
          // The new banner keeps the screen banner's message, so getBanner must not return null
          // here.
          banner = Banner.create(BannerFactory.noItemsBanner(), menuScreen.getBanner().message);
        } else if (availableItemsCount < menuItems.size()) {
          banner = Banner.create(BannerFactory.someItemsUnavailableBanner(), menuScreen.getBanner().message);
        } else {
          banner = menuScreen.getBanner();
        }
      }

      // The rows shown come from a second getItems call, which builds the list again from the same
      // menu and screen.
      List itemViewStates = itemsSource.getItems();
      List items;
      if (this.configuration.showCalories) {
        FlexText calorieNotice = FlexText.Companion.ofResource(R.string.levelup_fda_calorie_notice, new Object[0]);
        // The notice is always the last row, after every item row.
        items = kotlin.collections.CollectionsKt.plus((Collection) itemViewStates, new MenuNoticeItem(calorieNotice));
      } else {
        items = itemViewStates;
      }

      Intrinsics.checkParameterIsNotNull(items, "items");
      Intrinsics.checkParameterIsNotNull(banner, "banner");
      return new ScreenViewState(items, false, banner, (MessageViewState) null, 10);
    } else if (domainState instanceof MenuResult.Loading) {
      // Loading carries no rows, banner or message, and the true flag marks it as loading.
      return new ScreenViewState((List) null, true, (Banner) null, (MessageViewState) null, 13);
    } else if (domainState instanceof MenuResult.Error) {
      MenuEntry targetScreen = ((MenuResult.Error) domainState).menuScreen;

      FlexText retryText = FlexText.Companion.ofResource(R.string.levelup_generic_retry, new Object[0]);
      FlexText errorText;
      // Only the error text depends on the entry type; the retry text is the same for every
      // screen.
      if (targetScreen instanceof MenuEntry.PastOrder) {
        errorText = FlexText.Companion.ofResource(R.string.levelup_menu_message_past_orders_error, new Object[0]);
      } else {
        errorText = FlexText.Companion.ofResource(R.string.levelup_menu_message_menu_error, new Object[0]);
      }

      MessageViewState messageState = new MessageViewState(null, retryText, errorText, true, true, 1);
      Intrinsics.checkParameterIsNotNull(messageState, "messageState");
      return new ScreenViewState((List) null, false, (Banner) null, messageState, 7);
    } else {
      // Any MenuResult besides Success, Loading and Error throws here.
      throw new NoWhenBranchMatchedException();
    }
  }
}
