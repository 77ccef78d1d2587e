/*
 * Turns a tap on a menu list row into navigation, with the row's runtime class choosing what
 * follows: a category screen, a category-group screen, the item-detail screen, or a reorder flow.
 * The constructor registers the router as an observer of the given lifecycle, so onDestroy runs
 * when that owner is destroyed and cancels the reorder subscription held in the shared field. On
 * the reorder path, the recreate-order use case runs and its completion is observed on the
 * main-thread scheduler. Only on completion does RouterCallback send the review-order event.
 */
package com.meldelia.levelup.ui.screen.menu.action;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.domain.usecase.RecreateOrderUseCase;
import com.meldelia.levelup.recycler.adapter.ItemAction;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.rxjava.SchedulerProvider;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.entry.MenuNavigator;
import com.meldelia.levelup.ui.screen.menu.entry.MenuScreenFactory;
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryGroupItem;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryItem;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemViewState;
import com.meldelia.levelup.ui.screen.menu.item.SuggestedOrderItemViewState;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import kotlin.jvm.internal.Intrinsics;

import rx.Subscription;
import rx.functions.Action0;

/** Routes the actions on a menu screen's rows and releases its subscription when the lifecycle owner is destroyed. */
public final class MenuItemActionRouter implements LifecycleObserver {
    /**
     * Receives every screen event this router produces; both handle and RouterCallback send
     * through it.
     */
    public final MenuNavigator navigationRouter;

    /**
     * Holds the latest reorder subscription and stays null until a past-order row is tapped; each
     * reorder tap replaces the reference, and onDestroy cancels whatever it holds.
     */
    public Subscription subscription;

    /**
     * Builds category screens and also supplies the menu configuration that the group branch of
     * handle reads.
     */
    public final MenuScreenFactory menuScreenFactory;

    /**
     * Menu address passed unchanged into every category or group screen this router opens.
     */
    public final String menuUrl;

    /**
     * Recreates a past order; handle bridges its result to an RxJava 1 Completable.
     */
    public final RecreateOrderUseCase recreateOrderUseCase;

    /**
     * Supplies the main-thread scheduler on which reorder completion is observed, so navigation
     * happens on the main thread.
     */
    public final SchedulerProvider schedulers;

    /** The ready time of the screen whose rows this routes, handed to the screens it opens. */
    public final Long selectedReadyTime;

    /**
     * selectedReadyTime is not checked and may be null; every other argument is required.
     */
    public MenuItemActionRouter(LifecycleOwner lifecycleOwner,
                                MenuNavigator navigationRouter,
                                MenuScreenFactory menuScreenFactory,
                                String menuUrl,
                                RecreateOrderUseCase recreateOrderUseCase,
                                SchedulerProvider schedulers,
                                Long selectedReadyTime) {
        // Each check fails fast with an exception naming the parameter, before any field is set or
        // the observer is registered.
        Intrinsics.checkParameterIsNotNull(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkParameterIsNotNull(navigationRouter, "navigationRouter");
        Intrinsics.checkParameterIsNotNull(menuScreenFactory, "menuScreenFactory");
        Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");
        Intrinsics.checkParameterIsNotNull(recreateOrderUseCase, "recreateOrderUseCase");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");

        this.navigationRouter = navigationRouter;
        this.menuScreenFactory = menuScreenFactory;
        this.menuUrl = menuUrl;
        this.recreateOrderUseCase = recreateOrderUseCase;
        this.schedulers = schedulers;
        this.selectedReadyTime = selectedReadyTime;

        // Registration comes last so the lifecycle only ever sees a fully built router; from here
        // on, ON_DESTROY triggers onDestroy.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * A tapped category opens its items, a tapped group its categories, a tapped item the menu-item screen; a
     * tapped past order is put in the cart again, then the order is reviewed.
     */
    public final void handle(ItemAction action) {
        // Dispatch is by the row's concrete class; a row matching none of the four branches, or a
        // null item, falls through and is ignored.
        final ListItem item = action.item;
        if (item instanceof MenuCategoryItem) {
            // The category's own availability flag and the selected ready time go to the factory,
            // which builds the next screen.
            navigationRouter.handle(new ScreenEvent.NextScreen(menuScreenFactory.createScreenForCategory(
                    ((MenuCategoryItem) item).menuCategory, menuUrl, ((MenuCategoryItem) item).available,
                    selectedReadyTime)));
        } else if (item instanceof MenuCategoryGroupItem) {
            // Group rows bypass the factory and build a Category entry directly from the group's
            // id and name, taking layout and timescoping from the shared menu configuration and
            // adding a new Banner.
            final MenuCategoryGroup group = ((MenuCategoryGroupItem) item).categoryGroup;
            navigationRouter.handle(new ScreenEvent.NextScreen(new MenuEntry.Category(menuUrl,
                    menuScreenFactory.menuConfiguration.categoryLayout, group.getId(), group.getName(),
                    menuScreenFactory.menuConfiguration.timescopingEnabled, new Banner())));
        } else if (item instanceof MenuItemViewState) {
            // Item rows open the detail screen for the tapped menu item.
            navigationRouter.handle(new ScreenEvent.MenuItemDetailScreen(((MenuItemViewState) item).menuItem));
        } else if (item instanceof SuggestedOrderItemViewState) {
            // The reorder completable is bridged to RxJava 1 and observed on the main thread;
            // RouterCallback runs only on completion, so the review screen follows the recreated
            // order.
            subscription = RxJavaInterop.toV1Completable(
                    recreateOrderUseCase.execute(((SuggestedOrderItemViewState) item).suggestedOrder))
                    .observeOn(schedulers.getMainThreadScheduler())
                    .subscribe(new RouterCallback());
        }
    }

    /**
     * Unsubscribing here drops a pending reorder, so its callback cannot navigate after the owner
     * is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // Reading the field into a local once means the null check and the unsubscribe act on the
        // same reference.
        Subscription subscription = this.subscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /** Sends the review-order screen event to the navigation router. */
    public final class RouterCallback implements Action0 {
        /**
         * Runs on the main-thread scheduler once the recreate-order completable completes.
         */
        @Override
        public final void call() {
            navigationRouter.handle(ScreenEvent.ReviewOrder.INSTANCE);
        }
    }
}
