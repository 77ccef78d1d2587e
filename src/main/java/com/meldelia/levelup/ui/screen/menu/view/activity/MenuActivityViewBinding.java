package com.meldelia.levelup.ui.screen.menu.view.activity;

import android.view.View;

import androidx.lifecycle.f_2;
import androidx.lifecycle.p;

import c.d.a.b_2;
import c.d.b.i;
import c.d.b.j;
import c.n;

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
     * Static accessor so the inner RecoveryTypeHandler can reach the navigator held by an
     * enclosing instance.
     */
    public static final /* synthetic */ MenuActivityNavigator getActions(
            MenuActivityViewBinding menuActivityViewBinding) {
        return menuActivityViewBinding.actions;
    }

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

        i.b(messageViewBinding, "messageViewBinding");
        i.b(navigationRouter, "navigationRouter");
        i.b(views, "views");

        this.messageViewBinding = messageViewBinding;
        this.navigationRouter = navigationRouter;
        this.views = views;
        // Built last so it receives the router already stored above; it keeps this binding so a
        // RETRY can dispatch events back through it.
        this.actions = new MenuActivityNavigator(this.navigationRouter, this);
    }

    /**
     * Expects the views to be inflated already; the activity sets its content view before it
     * passes this binding to getLifecycle().
     */
    @p(a = f_2.a_2.ON_CREATE)
    public final void setupViews() {
        views.reviewOrderButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        // Always routes ReviewOrder on a click; whether the button can be reached
                        // is decided by the footer visibility in render.
                        navigationRouter.handle(ScreenEvent.ReviewOrder.INSTANCE);
                    }
                });
        // Replaces any earlier recovery listener, so only the handler from the latest setup call
        // is active.
        messageViewBinding.recoveryListener = new RecoveryTypeHandler();
    }

    @Override
    public final void render(final MenuActivityViewState state) {
        i.b(state, "state");

        // GONE rather than INVISIBLE, so a hidden footer takes no layout space.
        views.footer.setVisibility(state.showSubmitButton ? View.VISIBLE : View.GONE);
        TitleBinder.setText(views.reviewOrderButton, state.submitButtonText);
        // Loading is only ever hidden here; render never shows it again, so a later state without
        // disableLoading leaves it as it is.
        if (state.disableLoading) {
            views.container.setVisibility(View.VISIBLE);
            views.loading.setVisibility(View.GONE);
        }

        final MessageViewState messageViewState = state.messageViewState;
        // The message is rendered on every state, even while the loading view is still showing.
        messageViewBinding.render(messageViewState);
    }

    /**
     * Maps the recovery type chosen on a message to a screen action.
     */
    private final class RecoveryTypeHandler extends j implements b_2<Object, n> {

        RecoveryTypeHandler() {
            super(1);
        }

        @Override
        public final n a(final Object obj) {
            // A value that is not a RecoveryType, including null, is ignored.
            final RecoveryType recoveryType =
                    obj instanceof RecoveryType ? (RecoveryType) obj : null;
            if (recoveryType != null) {
                final MenuActivityNavigator actions = getActions(MenuActivityViewBinding.this);
                i.b(recoveryType, "recoveryType");
                switch (recoveryType) {
                    // CLEAR_CART closes the screen; nothing is cleared in this class.
                    case CLEAR_CART:
                        actions.navigationRouter.handle(ScreenEvent.CloseScreen.INSTANCE);
                        break;
                    case RETRY:
                        // RETRY restarts by dispatching Start again through this binding.
                        actions.viewBinding.dispatch(MenuActivityViewEvent.Start.INSTANCE);
                        break;
                    // NONE lands here and does nothing.
                    default:
                        break;
                }
            }
            return n.a;
        }
    }
}
