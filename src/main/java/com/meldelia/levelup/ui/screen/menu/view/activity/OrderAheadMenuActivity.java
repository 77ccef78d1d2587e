package com.meldelia.levelup.ui.screen.menu.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.h;

import c.c_2;
import c.d_2;
import c.d.a.a_2;
import c.d.a.b_2;
import c.d.b.i;
import c.d.b.j;
import c.d.b.m;
import c.d.b.o;
import c.f.e_2;
import c.n;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.activity.BaseDrawerActivity;
import com.meldelia.levelup.ui.arch.navigation.ActionHandler;
import com.meldelia.levelup.ui.message.EmbeddedMessageViews;
import com.meldelia.levelup.ui.screen.menu.di.MenuModules;
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance;
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewEvent;
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewModel;
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewState;

import java.util.HashMap;

/**
 * Order-ahead menu screen. The launch intent must carry a Conveyance stored with
 * Companion.putConveyance, or getConveyance cannot supply the view model.
 */
public final class OrderAheadMenuActivity extends BaseDrawerActivity
        implements MenuMessageDismissListener {

    /**
     * Set once in the static block from Key.extra, keyed by this class and "conveyance";
     * putConveyance and getConveyance both use it.
     */
    private static final String EXTRA_CONVEYANCE;

    public static final Companion Companion = new Companion((byte) 0);

    public static final /* synthetic */ MenuActivityViewBinding getViewBinding(
            OrderAheadMenuActivity orderAheadMenuActivity) {
        return orderAheadMenuActivity.getViewBinding();
    }

    public static final /* synthetic */ MenuActivityViewModel getViewModel(
            OrderAheadMenuActivity orderAheadMenuActivity) {
        return orderAheadMenuActivity.getViewModel();
    }

    /**
     * Builds a new MenuActivityViews on every call, although the View objects come from the id
     * cache.
     */
    public static final /* synthetic */ MenuActivityViews getViews(
            OrderAheadMenuActivity orderAheadMenuActivity) {
        return orderAheadMenuActivity.createViews();
    }

    public static final /* synthetic */ String getExtraConveyance() {
        return EXTRA_CONVEYANCE;
    }

    // Properties
    static final /* synthetic */ e_2[] $$delegatedProperties =
            new e_2[] {(e_2) o.a(new m(o.a(OrderAheadMenuActivity.class), "viewModel", "getViewModel()Lcom/meldelia/levelup/ui/screen/menu/viewmodel/activity/MenuActivityViewModel;")), (e_2) o.a(new m(o.a(OrderAheadMenuActivity.class), "navigationRouter", "getNavigationRouter()Lcom/meldelia/levelup/ui/arch/navigation/NavigationRouter;")), (e_2) o.a(new m(o.a(OrderAheadMenuActivity.class), "viewBinding", "getViewBinding()Lcom/meldelia/levelup/ui/screen/menu/view/activity/MenuActivityViewBinding;"))};
    /** Builds the collection of the Activity views. */
    private final MenuActivityViews createViews() {
        // Each call returns a new holder over the cached views. The casts require the layout to
        // use these exact view types, so changing a view's type in the layout breaks them.
        final ViewGroup container =
                (ConstraintLayout) findCachedView(LevelUpResources.id.levelup_menu_container);
        i.a(container, "levelup_menu_container");
        final ViewGroup content = (FrameLayout) findCachedView(LevelUpResources.id.levelup_menu_content);
        i.a(content, "levelup_menu_content");
        final ViewGroup footer = (FrameLayout) findCachedView(LevelUpResources.id.levelup_menu_footer);
        i.a(footer, "levelup_menu_footer");
        final View loading = (FrameLayout) findCachedView(android.R.id.progress);
        i.a(loading, "progress");
        final ViewGroup messageContainer =
                (ConstraintLayout) findCachedView(LevelUpResources.id.levelup_menu_message_container);
        i.a(messageContainer, "levelup_menu_message_container");
        final TextView messageText =
                (TextView) findCachedView(LevelUpResources.id.levelup_menu_message_text);
        i.a(messageText, "levelup_menu_message_text");
        final Button messageButton =
                (Button) findCachedView(LevelUpResources.id.levelup_menu_message_button);
        i.a(messageButton, "levelup_menu_message_button");
        final EmbeddedMessageViews messageViews =
                new EmbeddedMessageViews(messageContainer, messageText, messageButton);
        final Button reviewOrderButton =
                (Button) findCachedView(LevelUpResources.id.levelup_menu_review_order);
        i.a(reviewOrderButton, "levelup_menu_review_order");
        return new MenuActivityViews(container, content, footer, loading, messageViews, reviewOrderButton);
    }

    private final c_2 navigationRouter;
    /** Handles the specified event by forwarding it to the view model's event dispatcher. */
    private final b_2<MenuActivityViewEvent, n> eventHandler =
            new b_2<MenuActivityViewEvent, n>() {
                @Override
                public final n a(final MenuActivityViewEvent event) {
                    i.b(event, "event");

                    // Every view event goes straight to the view model's _events.
                    getViewModel()._events.accept(event);
                    return n.a;
                }
            };
    /**
     * Created on the first lookup, not in the constructor.
     */
    private HashMap viewIdCache;
    private final c_2 viewBinding;
    private final c_2 viewModel;

    static {
        final String extra =
                Key.extra(OrderAheadMenuActivity.class, "conveyance");
        i.a(extra, "Key.extra(OrderAheadMenu\u2026class.java, \"conveyance\")");
        EXTRA_CONVEYANCE = extra;
    }

    public OrderAheadMenuActivity() {
        // Hook up the view model
        viewModel =
                org.koin.android.b.a.a.a_2.a(
                        this,
                        o.a(MenuActivityViewModel.class),
                        new a_2() {
                            @Override
                            public final Object a() {
                                return org.koin.a.c.b_2.a(getConveyance());
                            }
                        });

        // Hook up the router.
        final String key = MenuModules.getActivityNavigationRouterKey();
        navigationRouter =
                d_2.a(
                        new a_2() {
                            @Override
                            public final Object a() {
                                return org.koin.android.a.a.a_2.a(OrderAheadMenuActivity.this)
                                        .a.a(
                                                new org.koin.a.b.d_2(key, o.a(ActionHandler.class), null, new a_2() {
                                                    @Override
                                                    public final Object a() {
                                                        return org.koin.a.c.b_2.a(
                                                                OrderAheadMenuActivity.this);
                                                    }
                                                }));
                            }
                        });

        // Hook up the view binding
        viewBinding =
                d_2.a(
                        new a_2() {
                            @Override
                            public final Object a() {
                                return org.koin.android.a.a.a_2.a(OrderAheadMenuActivity.this)
                                        .a.a(
                                                new org.koin.a.b.d_2(
                                                        "", o.a(MenuActivityViewBinding.class), null, new a_2() {
                                                    @Override
                                                    public final Object a() {
                                                        return org.koin.a.c.b_2.a(
                                                                OrderAheadMenuActivity.this,
                                                                getViews(OrderAheadMenuActivity.this));
                                                    }
                                                }));
                            }
                        });
    }

    @Override
    public final void dismissMessage() {
        // Swaps loading for the content only while loading is still showing; otherwise this does
        // nothing.
        if (createViews().loading.getVisibility() == View.VISIBLE) {
            createViews().loading.setVisibility(View.GONE);
            createViews().container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any view lookup. findViewById returns null until the layout is set.
        setContentView(LevelUpResources.layout.levelup_activity_order_ahead_menu);
        getLifecycle().a((h) getViewBinding());

        // Both observers are tied to this activity, so updates stop with its lifecycle.
        getViewModel()
                .viewState.observe(
                        this,
                        new OrderAheadMenuActivity.ViewStateObserver());
        getViewModel()
                .navigation.observe(
                        this,
                        new OrderAheadMenuActivity.NavigationObserver());
    }

    private View findCachedView(int id) {
        if (viewIdCache == null) viewIdCache = new HashMap();
        View view = (View) viewIdCache.get(id);
        // A null result counts as a miss, so a lookup made before the layout is set is retried on
        // the next call.
        if (view == null) {
            view = findViewById(id);
            viewIdCache.put(id, view);
        }
        return view;
    }

    private final ActionHandler<ScreenEvent> getNavigationRouter() {
        return (ActionHandler) navigationRouter.a();
    }

    private final Conveyance getConveyance() {
        // The extra must exist and be a Conveyance, or the cast below fails.
        final Parcelable parcelableExtra = getIntent().getParcelableExtra(EXTRA_CONVEYANCE);
        i.a(parcelableExtra, "intent.getParcelableExtra(EXTRA_CONVEYANCE)");
        return (Conveyance) parcelableExtra;
    }

    private final MenuActivityViewModel getViewModel() {
        return (MenuActivityViewModel) viewModel.a();
    }

    private final MenuActivityViewBinding getViewBinding() {
        return (MenuActivityViewBinding) viewBinding.a();
    }

    public static final class Companion {

        private Companion() {}

        /**
         * The byte argument is ignored; it only selects this constructor.
         */
        public Companion(byte marker) {
            this();
        }

        /**
         * Writes the conveyance under the same key that getConveyance reads.
         */
        public static void putConveyance(
                final Intent intent,
                final Conveyance menuConveyance) {
            i.b(intent, "intent");
            i.b(menuConveyance, "menuConveyance");

            intent.putExtra(OrderAheadMenuActivity.getExtraConveyance(), (Parcelable) menuConveyance);
        }
    }

    private final class NavigationObserver extends j implements b_2<Object, n> {

        NavigationObserver() {
            super(1);
        }

        @Override
        public final n a(final Object obj) {
            // Each navigation event from the view model is passed unchanged to the router.
            final ScreenEvent screenEvent = (ScreenEvent) obj;
            final ActionHandler router = getNavigationRouter();

            i.a(screenEvent, "it");
            router.handle(screenEvent);
            return n.a;
        }
    }

    private final class ViewStateObserver extends j implements b_2<Object, n> {

        ViewStateObserver() {
            super(1);
        }

        @Override
        public final n a(Object obj) {
            // Each emitted state is rendered in full by the view binding.
            final MenuActivityViewState menuActivityViewState = (MenuActivityViewState) obj;
            final MenuActivityViewBinding binding = getViewBinding();

            i.a(menuActivityViewState, "it");
            binding.render(menuActivityViewState);
            return n.a;
        }

    }
}
