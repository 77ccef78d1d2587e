/*
 * Translates menu activity view state into view changes and turns user input into navigation or
 * view events. The constructor stores the message binding, router and views, and builds a
 * MenuActivityNavigator that points back at this binding. setupViews runs on the lifecycle's
 * ON_CREATE and attaches the review-order click listener and the message recovery handler. After
 * that, bind may be called for each new state. Navigation leaves through the router, while a retry
 * comes back through the binding's own sendEvent.
 */
package com.meldelia.levelup.ui.screen.menu.view.activity;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.meldelia.levelup.ui.arch.navigation.ActionHandler;
import com.meldelia.levelup.ui.arch.view.ViewBinding;
import com.meldelia.levelup.ui.message.MessageViewBinding;
import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent;
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewEvent;
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewState;
import com.meldelia.levelup.ui.text.TitleBinder;

/** View binding for the menu activity. */
public final class MenuActivityViewBinding
        extends ViewBinding<MenuActivityViewState, MenuActivityViewEvent> {

    /**
     * Static accessor that lets the inner RecoveryTypeHandler read the private actions field.
     */
    public static final /* synthetic */ MenuActivityNavigator getActions(
            MenuActivityViewBinding menuActivityViewBinding) {
        return menuActivityViewBinding.actions;
    }

    /**
     * Static accessor that exposes the private router to nested code.
     */
    public static final /* synthetic */ ActionHandler getNavigationRouter(
            MenuActivityViewBinding menuActivityViewBinding) {
        return menuActivityViewBinding.navigationRouter;
    }

    /** Message binding which handles the message views and click listeners. */
    private final MessageViewBinding messageViewBinding;
    /** Router that handles the navigation events. */
    private final ActionHandler<ScreenEvent> navigationRouter;
    /** A collection of the Activity views. */
    private final MenuActivityViews views;
    /** The navigation actions for this view. */
    private final MenuActivityNavigator actions;

    public MenuActivityViewBinding(
            final MessageViewBinding messageViewBinding,
            final ActionHandler<ScreenEvent> navigationRouter,
            final MenuActivityViews views) {
        super();

        Intrinsics.checkParameterIsNotNull(messageViewBinding, "messageViewBinding");
        Intrinsics.checkParameterIsNotNull(navigationRouter, "navigationRouter");
        Intrinsics.checkParameterIsNotNull(views, "views");

        this.messageViewBinding = messageViewBinding;
        this.navigationRouter = navigationRouter;
        this.views = views;
        // Passing this lets the navigator reach sendEvent on this binding when the user picks a
        // retry.
        this.actions = new MenuActivityNavigator(this.navigationRouter, this);
    }

    /**
     * Runs only once the observed lifecycle reaches ON_CREATE, so the binding must be registered
     * as a lifecycle observer for the click and message listeners to be attached.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void setupViews() {
        views.reviewOrderButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        navigationRouter.handle(ScreenEvent.ReviewOrder.INSTANCE);
                    }
                });
        // Message button clicks arrive here as an Object, and RecoveryTypeHandler maps them to a
        // recovery action.
        messageViewBinding.eventListener = new RecoveryTypeHandler();
    }

    @Override
    public final void bind(final MenuActivityViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "state");

        // The footer holding the review-order button is shown only when the state asks for the
        // submit button. Otherwise it is GONE and takes no layout space.
        views.footer.setVisibility(state.showSubmitButton ? View.VISIBLE : View.GONE);
        TitleBinder.bind(views.reviewOrderButton, state.submitButtonText);
        // Only switches from loading to content. When disableLoading is false, the current
        // container and loading visibilities are left unchanged.
        if (state.disableLoading) {
            views.container.setVisibility(View.VISIBLE);
            views.loading.setVisibility(View.GONE);
        }

        final MessageViewState messageViewState = state.messageViewState;
        messageViewBinding.bind(messageViewState);
    }

    private final class RecoveryTypeHandler extends Lambda<Unit> implements Function1<Object, Unit> {

        RecoveryTypeHandler() {
            super(1);
        }

        @Override
        public final Unit invoke(final Object obj) {
            // Any value that is not a RecoveryType becomes null and is ignored.
            final RecoveryType recoveryType =
                    obj instanceof RecoveryType ? (RecoveryType) obj : null;
            if (recoveryType != null) {
                final MenuActivityNavigator actions = getActions(MenuActivityViewBinding.this);
                Intrinsics.checkParameterIsNotNull(recoveryType, "recoveryType");
                // CLEAR_CART closes the screen through the router, RETRY sends Start back as a
                // view event, and NONE falls into default and does nothing.
                switch (recoveryType) {
                    case CLEAR_CART:
                        actions.navigationRouter.handle(ScreenEvent.CloseScreen.INSTANCE);
                        break;
                    case RETRY:
                        actions.viewBinding.sendEvent(MenuActivityViewEvent.Start.INSTANCE);
                        break;
                    default:
                        break;
                }
            }
            return Unit.INSTANCE;
        }
    }
}
