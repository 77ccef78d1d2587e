package com.meldelia.levelup.ui.screen.menu.action;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.meldelia.levelup.domain.usecase.RecreateOrderUseCase;
import com.meldelia.levelup.rxjava.SchedulerProvider;
import com.meldelia.levelup.ui.screen.menu.entry.MenuNavigator;
import com.meldelia.levelup.ui.screen.menu.entry.MenuScreenFactory;
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent;

import kotlin.jvm.internal.Intrinsics;

import rx.Subscription;
import rx.functions.Action0;

/** Routes menu item actions and releases its subscription when the lifecycle owner is destroyed. */
public final class MenuItemActionRouter implements LifecycleObserver {
    public final MenuNavigator navigationRouter;

    public Subscription disposable;

    public final MenuScreenFactory menuScreenFactory;

    public final String menuUrl;

    public final RecreateOrderUseCase recreateOrderUseCase;

    public final SchedulerProvider schedulers;

    public MenuItemActionRouter(LifecycleOwner lifecycleOwner,
                                MenuNavigator navigationRouter,
                                MenuScreenFactory menuScreenFactory,
                                String menuUrl,
                                RecreateOrderUseCase recreateOrderUseCase,
                                SchedulerProvider schedulers) {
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

        // Registers itself while still being constructed, so onDestroy fires when the owner's
        // lifecycle reaches ON_DESTROY. The router must not outlive the owner it is attached to.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Does nothing when no subscription has been stored, so a destroy before anything subscribes
     * is harmless. The field is copied to a local so the null check and the unsubscribe see the
     * same reference.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        Subscription disposable = this.disposable;
        if (disposable != null) {
            disposable.unsubscribe();
        }
    }

    /** Sends the review-order screen event to the navigation router. */
    public final class RouterCallback implements Action0 {
        @Override
        public final void call() {
            navigationRouter.handle(ScreenEvent.ReviewOrder.INSTANCE);
        }
    }
}
