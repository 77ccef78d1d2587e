/*
 * Turns menu-flow screen events into side effects. In-flow screens become fragments shown through
 * the fragment navigation, while item detail, order processing and order review open separate
 * activities through the navigation helper. Closing the flow clears the order-ahead repository
 * before it finishes the host activity. The two factories build the fragments, so the navigator
 * only picks the target and decides whether back history is kept.
 */
package com.meldelia.levelup.ui.screen.menu.entry;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meldelia.levelup.app.navigation.NavigationHelper;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.activity.ProcessOrderActivity;
import com.meldelia.levelup.ui.arch.navigation.ActionHandler;
import com.meldelia.levelup.ui.order.processing.ProcessOrderEntry;
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivity;

import kotlin.jvm.internal.Intrinsics;

/** Handles side-effects in the menu navigation space. */
public final class MenuNavigator implements ActionHandler<ScreenEvent> {

    private final FragmentNavigation fragmentNavigation;

    private final NavigationHelper navigationHelper;

    private final OrderAheadRepository orderAheadRepository;

    private final ScreenFragmentFactory screenFactory;

    private final RootFragmentFactory rootFactory;

    public MenuNavigator(ScreenFragmentFactory screenFragmentFactory,
                         RootFragmentFactory rootFragmentFactory,
                         FragmentNavigation fragmentNavigation,
                         NavigationHelper navigationHelper,
                         OrderAheadRepository orderAheadRepository) {
        Intrinsics.checkParameterIsNotNull(screenFragmentFactory, "screenFragmentFactory");
        Intrinsics.checkParameterIsNotNull(rootFragmentFactory, "rootFragmentFactory");
        Intrinsics.checkParameterIsNotNull(fragmentNavigation, "fragmentNavigation");
        Intrinsics.checkParameterIsNotNull(navigationHelper, "navigationHelper");
        Intrinsics.checkParameterIsNotNull(orderAheadRepository, "orderAheadRepository");
        this.screenFactory = screenFragmentFactory;
        this.rootFactory = rootFragmentFactory;
        this.fragmentNavigation = fragmentNavigation;
        this.navigationHelper = navigationHelper;
        this.orderAheadRepository = orderAheadRepository;
    }

    /**
     * Dispatches on the event's runtime type. ReviewOrder is matched by equality with its
     * singleton, and an event of any other type falls through with no effect.
     */
    @Override
    public final void handle(ScreenEvent navigationEvent) {
        Intrinsics.checkParameterIsNotNull(navigationEvent, "navigationEvent");
        if (navigationEvent instanceof ScreenEvent.CloseScreen) {
            finishFlow();
        } else if (navigationEvent instanceof ScreenEvent.MenuItemDetailScreen) {
            openMenuItem(((ScreenEvent.MenuItemDetailScreen) navigationEvent).menuItem.getId());
        } else if (navigationEvent instanceof ScreenEvent.NextScreen) {
            showScreen(((ScreenEvent.NextScreen) navigationEvent).screen);
        } else if (navigationEvent instanceof ScreenEvent.ProcessOrder) {
            openProcessOrder();
        } else if (navigationEvent instanceof ScreenEvent.SetupRoot) {
            showRoot(((ScreenEvent.SetupRoot) navigationEvent).menuRoot);
        } else if (Intrinsics.areEqual(navigationEvent, ScreenEvent.ReviewOrder.INSTANCE)) {
            openReviewOrder();
        }
    }

    /**
     * Resets the order-ahead state, then finishes the helper's activity. This ends the whole menu
     * flow rather than popping a single screen.
     */
    private void finishFlow() {
        this.orderAheadRepository.reset();
        this.navigationHelper.activity.finish();
    }

    /**
     * Builds an intent for the activity named by a string resource and stores only the item id in
     * it. The detail activity gets that id, not the whole menu item.
     */
    private final void openMenuItem(long menuItemId) {
        Intent intentFor =
                this.navigationHelper.intentFor(LevelUpResources.Strings.levelup_activity_menu_item);
        MenuItemActivity.Companion.putMenuItemId(intentFor, menuItemId);
        NavigationHelper.startActivity(this.navigationHelper, intentFor);
    }

    private final void openProcessOrder() {
        Intent intentFor =
                this.navigationHelper.intentFor(LevelUpResources.Strings.levelup_activity_process_order);
        // Marks the intent so the processing activity starts at its pay-screen entry.
        ProcessOrderActivity.putOrderEntry(intentFor, ProcessOrderEntry.PAY_SCREEN);
        NavigationHelper.startActivity(this.navigationHelper, intentFor);
    }

    private final void openReviewOrder() {
        Intent intentFor =
                this.navigationHelper.intentFor(LevelUpResources.Strings.levelup_activity_review_order);
        NavigationHelper.startActivity(this.navigationHelper, intentFor);
    }

    /**
     * Drill-down screens are put on the back stack, so Back returns to the screen shown before.
     */
    private final void showScreen(MenuEntry menuEntry) {
        Fragment fragment = this.screenFactory.createScreenFragment(menuEntry);
        this.fragmentNavigation.show(fragment, true);
    }

    /**
     * The root is not recorded on the back stack, so popping the stack can never take it away and
     * leave the content container empty.
     */
    private final void showRoot(MenuRoot menuRoot) {
        Fragment screenFragment = this.rootFactory.createRootFragment(menuRoot);
        FragmentNavigation.FragmentNavigationHelper.showWithoutBackStack(this.fragmentNavigation, screenFragment);
    }
}
