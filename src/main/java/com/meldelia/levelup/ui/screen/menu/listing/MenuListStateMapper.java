/*
 * Turns a menu loading result into the pager's view state. The three possible states are a busy
 * state, a retry error message, or, on success, an ordered list of tab screens. The constructor
 * fixes the location, menu URL, optional ready time and screen factory, and map reuses them for
 * each result. On success the list is built in three runs: an optional past-orders tab, then the
 * menu's visible categories, then the hidden categories. Any result other than Success, Loading or
 * Error raises NoWhenBranchMatchedException.
 */
package com.meldelia.levelup.ui.screen.menu.listing;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.base.state.StateMapper;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderList;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.screen.menu.results.MenuResultState;
import com.meldelia.levelup.ui.screen.menu.entry.Layout;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.entry.MenuScreenFactory;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewState;
import com.meldelia.levelup.ui.text.FlexText;
import com.meldelia.levelup.ui.text.timescope.TimescopeChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MenuListStateMapper implements StateMapper {

    private final String menuUrl;

    private final long locationId;

    /**
     * Nullable Long that the constructor does not check. It is passed as is to the timescope check
     * and to each visible category screen.
     */
    private final Long readyTime;

    private final MenuScreenFactory menuScreenFactory;

    public MenuListStateMapper(long locationId, String menuUrl, Long readyTime,
                               MenuScreenFactory menuScreenFactory) {
        Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");
        Intrinsics.checkParameterIsNotNull(menuScreenFactory, "menuScreenFactory");

        this.locationId = locationId;
        this.menuUrl = menuUrl;
        this.readyTime = readyTime;
        this.menuScreenFactory = menuScreenFactory;
    }

    /**
     * maps domain model: MenuResultState -> view model: PagerViewState
     */
    @Override
    public final Object map(Object input) {
        // The cast fails for any non-MenuResultState input. A null input passes the cast and is
        // rejected by the check that follows.
        MenuResultState domainState = (MenuResultState) input;
        Intrinsics.checkParameterIsNotNull(domainState, "domainState");
        if (domainState instanceof MenuResultState.Success) {
            Menu menu = ((MenuResultState.Success) domainState).menuResult.menu;
            SuggestedOrderList pastOrderList = ((MenuResultState.Success) domainState).pastOrdersResult.orders;
            List<MenuCategory> hiddenCategories = ((MenuResultState.Success) domainState).hiddenCategoriesResult.categories;
            MenuScreenFactory factory = menuScreenFactory;
            String menuUrl = this.menuUrl;
            Long selectedReadyTime = readyTime;
            Intrinsics.checkParameterIsNotNull(menu, "menu");
            Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");
            // minus drops every menu category that equals one in hiddenCategories, and the rest
            // keep their menu order. For example, categories [A, B, C] with hidden [B] leave [A,
            // C].
            Iterable<MenuCategory> categories = kotlin.collections.CollectionsKt.minus(menu.getCategories(), hiddenCategories);
            // collectionSizeOrDefault presizes the list to the category count when the iterable is
            // a Collection, and to 10 otherwise.
            Collection categoryDestination = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(categories, 10));
            for (MenuCategory category : categories) {
                // Hidden categories come last. Timescoping only decides whether each category
                // screen is enabled, based on the boolean resource and the selected ready time.
                boolean enabled = TimescopeChecker.isWithinTimescopes(factory.context.getResources().getBoolean(R.bool.levelup_enable_order_ahead_timescoping),
                        selectedReadyTime, category.getTimescopes());
                categoryDestination.add(factory.createScreenForCategory(category, menuUrl, enabled, selectedReadyTime));
            }
            List categoryScreens = (List) categoryDestination;
            Iterable<MenuCategory> hiddenCategoryIterable = hiddenCategories;
            Collection hiddenDestination = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(hiddenCategoryIterable, 10));
            for (MenuCategory hiddenCategory : hiddenCategoryIterable) {
                // Hidden screens use the factory's default builder with only the menu URL, so they
                // get no enabled flag and no ready time. They come from hiddenCategoriesResult
                // rather than from the menu.
                hiddenDestination.add(MenuScreenFactory.createScreenForCategoryDefault(factory, hiddenCategory, this.menuUrl));
            }
            List hiddenCategoryScreens = (List) hiddenDestination;
            List pastOrderScreens;
            // The single past-orders tab exists only when at least one suggested order came back.
            // It holds the location id, the menu URL, the configured past-orders layout and a
            // localized title.
            if (pastOrderList.size() > 0) {
                Layout layout = factory.menuConfiguration.pastOrdersLayout;
                String title = factory.context.getString(R.string.levelup_order_ahead_suggested_orders_tab_title);
                pastOrderScreens = kotlin.collections.CollectionsKt.listOf(new MenuEntry.PastOrder(locationId, this.menuUrl, layout, title));
            } else {
                pastOrderScreens = kotlin.collections.CollectionsKt.emptyList();
            }
            // For the example above with past orders, the result is [PastOrder, A, C, B]. Without
            // past orders it is [A, C, B].
            List screenList = kotlin.collections.CollectionsKt.plus((Collection) kotlin.collections.CollectionsKt.plus((Collection) pastOrderScreens, (Iterable) categoryScreens), (Iterable) hiddenCategoryScreens);
            Intrinsics.checkParameterIsNotNull(screenList, "screenList");

            return new PagerViewState(false, null, screenList, 3);
        } else if (domainState instanceof MenuResultState.Loading) {
            return new PagerViewState(true, null, null, 6);
        } else if (domainState instanceof MenuResultState.Error) {
            FlexText buttonText = FlexText.Companion.ofResource(R.string.levelup_generic_retry);
            FlexText messageText = FlexText.Companion.ofResource(R.string.levelup_menu_message_menu_error);
            // The message has no recovery type and a generic retry label, and both its button and
            // its text are set to show. The screen list stays null.
            MessageViewState messageState = new MessageViewState(null, buttonText, messageText, true, true, 1);
            Intrinsics.checkParameterIsNotNull(messageState, "messageState");
            return new PagerViewState(false, messageState, null, 5);
        } else {
            // Reached only by a MenuResultState subtype not handled above.
            throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
