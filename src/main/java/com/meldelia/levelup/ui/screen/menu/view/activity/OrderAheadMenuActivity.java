/*
 * Hosts the order-ahead menu screen and connects its view model, view binding and navigation
 * router, each resolved lazily from Koin. The view model is built with the Conveyance read from
 * the launch intent. The router is looked up by a named qualifier, and the binding receives this
 * activity plus a MenuActivityViews gathered from the inflated layout. onCreate sets the layout
 * first, then registers the binding as a lifecycle observer. It gives the binding a listener that
 * pushes each view event onto the view model's events, and it observes the view model's state and
 * navigation streams, forwarding them to the binding and the router.
 */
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

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.androidx.viewmodel.ext.android.ActivityExtKt;
import org.koin.core.parameter.DefinitionParametersKt;
import org.koin.core.qualifier.QualifierKt;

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

public final class OrderAheadMenuActivity extends BaseDrawerActivity
        implements MenuMessageDismissListener {

    /**
     * Intent extra key for the Conveyance, built once in the static block from this class and the
     * name "conveyance".
     */
    private static final String EXTRA_CONVEYANCE;

    /**
     * Single companion instance; the byte argument only selects the public constructor, which
     * delegates to the private one.
     */
    public static final Companion Companion = new Companion((byte) 0);

    public static final /* synthetic */ MenuActivityViewBinding getViewBinding(
            OrderAheadMenuActivity orderAheadMenuActivity) {
        return orderAheadMenuActivity.getViewBinding();
    }

    public static final /* synthetic */ MenuActivityViewModel getViewModel(
            OrderAheadMenuActivity orderAheadMenuActivity) {
        return orderAheadMenuActivity.getViewModel();
    }

    public static final /* synthetic */ MenuActivityViews getViews(
            OrderAheadMenuActivity orderAheadMenuActivity) {
        return orderAheadMenuActivity.createViews();
    }

    /**
     * Lets the nested Companion read the private key when it writes the extra.
     */
    public static final /* synthetic */ String getExtraConveyance() {
        return EXTRA_CONVEYANCE;
    }

    // Properties
    static final /* synthetic */ KProperty[] $$delegatedProperties =
            new KProperty[] {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OrderAheadMenuActivity.class), "viewModel", "getViewModel()Lcom/meldelia/levelup/ui/screen/menu/activity/viewmodel/MenuActivityViewModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OrderAheadMenuActivity.class), "navigationRouter", "getNavigationRouter()Lcom/meldelia/levelup/ui/arch/navigation/ActionHandler;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OrderAheadMenuActivity.class), "viewBinding", "getViewBinding()Lcom/meldelia/levelup/ui/screen/menu/view/activity/MenuActivityViewBinding;"))};
    /** Builds the collection of the Activity views. */
    private final MenuActivityViews createViews() {
        // Every lookup goes through findCachedView, so repeated calls reuse the same View objects.
        // A view missing from the layout makes checkExpressionValueIsNotNull throw, so this must
        // only run after setContentView.
        final ViewGroup container =
                (ConstraintLayout) findCachedView(LevelUpResources.id.levelup_menu_container);
        Intrinsics.checkExpressionValueIsNotNull(container, "levelup_menu_container");
        final ViewGroup content = (FrameLayout) findCachedView(LevelUpResources.id.levelup_menu_content);
        Intrinsics.checkExpressionValueIsNotNull(content, "levelup_menu_content");
        final ViewGroup footer = (FrameLayout) findCachedView(LevelUpResources.id.levelup_menu_footer);
        Intrinsics.checkExpressionValueIsNotNull(footer, "levelup_menu_footer");
        // The loading view is found by the platform progress id, not an app resource id.
        final View loading = (FrameLayout) findCachedView(android.R.id.progress);
        Intrinsics.checkExpressionValueIsNotNull(loading, "progress");
        final ViewGroup messageContainer =
                (ConstraintLayout) findCachedView(LevelUpResources.id.levelup_menu_message_container);
        Intrinsics.checkExpressionValueIsNotNull(messageContainer, "levelup_menu_message_container");
        final TextView messageText =
                (TextView) findCachedView(LevelUpResources.id.levelup_menu_message_text);
        Intrinsics.checkExpressionValueIsNotNull(messageText, "levelup_menu_message_text");
        final Button messageButton =
                (Button) findCachedView(LevelUpResources.id.levelup_menu_message_button);
        Intrinsics.checkExpressionValueIsNotNull(messageButton, "levelup_menu_message_button");
        final EmbeddedMessageViews messageViews =
                new EmbeddedMessageViews(messageContainer, messageText, messageButton);
        final Button reviewOrderButton =
                (Button) findCachedView(LevelUpResources.id.levelup_menu_review_order);
        Intrinsics.checkExpressionValueIsNotNull(reviewOrderButton, "levelup_menu_review_order");
        return new MenuActivityViews(container, content, footer, loading, messageViews, reviewOrderButton);
    }

    /**
     * Holds the ActionHandler that Koin resolves on the first getNavigationRouter call.
     */
    private final Lazy navigationRouter;
    /** Handles the specified event by forwarding it to the view model's event dispatcher. */
    private final Function1<MenuActivityViewEvent, Unit> eventHandler =
            new Function1<MenuActivityViewEvent, Unit>() {
                @Override
                public final Unit invoke(final MenuActivityViewEvent event) {
                    Intrinsics.checkParameterIsNotNull(event, "event");

                    // Every view event goes straight to the view model's events.
                    getViewModel().events.onNext(event);
                    return Unit.INSTANCE;
                }
            };
    /**
     * Maps view ids to View objects for findCachedView; it is created on first use.
     */
    private HashMap viewIdCache;
    /**
     * Resolved on the first getViewBinding call, which onCreate makes after setContentView so that
     * createViews can find the views.
     */
    private final Lazy viewBinding;
    /**
     * Created through Koin's viewModel delegate on the first getViewModel call; resolving it reads
     * the Conveyance extra from the intent.
     */
    private final Lazy viewModel;

    static {
        final String extra =
                Key.extra(OrderAheadMenuActivity.class, "conveyance");
        Intrinsics.checkExpressionValueIsNotNull(extra, "Key.extra(OrderAheadMenu\u2026class.java, \"conveyance\")");
        EXTRA_CONVEYANCE = extra;
    }

    /**
     * Only builds the three lazy delegates; nothing is resolved until a getter runs. This matters
     * because the intent and the layout are not available while the activity is being constructed.
     */
    public OrderAheadMenuActivity() {
        // Hook up the view model
        viewModel =
                ActivityExtKt.viewModel(
                        this, null, null, () -> ViewModelOwner.Companion.from(this, this),
                        Reflection.getOrCreateKotlinClass(MenuActivityViewModel.class),
                        () -> DefinitionParametersKt.parametersOf(getConveyance()));

        // Hook up the router.
        final String key = MenuModules.getActivityNavigationRouterKey();
        // The qualifier key from MenuModules selects which ActionHandler definition Koin returns,
        // and the activity itself is passed as a definition parameter.
        navigationRouter =
                LazyKt.lazy(
                        () -> ComponentCallbackExtKt.getKoin(OrderAheadMenuActivity.this)
                                .get(Reflection.getOrCreateKotlinClass(ActionHandler.class), QualifierKt.named(key),
                                        () -> DefinitionParametersKt.parametersOf(OrderAheadMenuActivity.this)));

        // Hook up the view binding
        viewBinding =
                LazyKt.lazy(
                        () -> ComponentCallbackExtKt.getKoin(OrderAheadMenuActivity.this)
                                .get(Reflection.getOrCreateKotlinClass(MenuActivityViewBinding.class), null,
                                        () -> DefinitionParametersKt.parametersOf(OrderAheadMenuActivity.this,
                                                getViews(OrderAheadMenuActivity.this))));
    }

    /**
     * Hides the loading view and reveals the container only when loading is currently visible;
     * otherwise the call has no effect. Each createViews call builds a new holder, but the views
     * inside it come from the cache.
     */
    @Override
    public final void dismissMessage() {
        if (createViews().loading.getVisibility() == View.VISIBLE) {
            createViews().loading.setVisibility(View.GONE);
            createViews().container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Activity requires super.onCreate to be called.
        super.onCreate(savedInstanceState);

        // Must come before the first getViewBinding call, because resolving the binding runs
        // createViews and its findViewById lookups.
        setContentView(LevelUpResources.layout.levelup_activity_order_ahead_menu);
        // Registering the binding as a lifecycle observer is what lets its ON_CREATE method,
        // setupViews, attach the listeners.
        getLifecycle().addObserver(getViewBinding());
        // From here on, events the binding sends reach the view model through eventHandler.
        getViewBinding().eventListener = eventHandler;

        // Each emitted state is handed to the binding's bind method.
        getViewModel()
                .viewState.observeEvent(
                        this,
                        new OrderAheadMenuActivity.ViewStateObserver());
        // Each emitted ScreenEvent is forwarded to the navigation router.
        getViewModel()
                .navigation.observeEvent(
                        this,
                        new OrderAheadMenuActivity.NavigationObserver());
    }

    /**
     * Returns the cached view for the id, or else calls findViewById and stores the result. A null
     * result is stored too, but it fails the null check on the next call. For example, an id
     * absent from the layout is searched again every time.
     */
    private View findCachedView(int id) {
        if (viewIdCache == null) viewIdCache = new HashMap();
        View view = (View) viewIdCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewIdCache.put(id, view);
        }
        return view;
    }

    private final ActionHandler<ScreenEvent> getNavigationRouter() {
        return (ActionHandler) navigationRouter.getValue();
    }

    private final Conveyance getConveyance() {
        // The activity must be started with an intent filled by Companion.putConveyance. Without
        // that extra the not-null check throws, and the view model cannot be created.
        final Parcelable parcelableExtra = getIntent().getParcelableExtra(EXTRA_CONVEYANCE);
        Intrinsics.checkExpressionValueIsNotNull(parcelableExtra, "intent.getParcelableExtra(EXTRA_CONVEYANCE)");
        return (Conveyance) parcelableExtra;
    }

    /**
     * Casts the lazily resolved value; the first call obtains the view model through Koin.
     */
    private final MenuActivityViewModel getViewModel() {
        return (MenuActivityViewModel) viewModel.getValue();
    }

    private final MenuActivityViewBinding getViewBinding() {
        return (MenuActivityViewBinding) viewBinding.getValue();
    }

    public static final class Companion {

        private Companion() {}

        public Companion(byte marker) {
            this();
        }

        /**
         * Writes the Conveyance under EXTRA_CONVEYANCE so that getConveyance can read it back when
         * this activity starts.
         */
        public static void putConveyance(
                final Intent intent,
                final Conveyance menuConveyance) {
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            Intrinsics.checkParameterIsNotNull(menuConveyance, "menuConveyance");

            intent.putExtra(OrderAheadMenuActivity.getExtraConveyance(), menuConveyance);
        }
    }

    private final class NavigationObserver extends Lambda<Unit> implements Function1<Object, Unit> {

        NavigationObserver() {
            super(1);
        }

        @Override
        public final Unit invoke(final Object obj) {
            // The cast expects the navigation stream to emit only ScreenEvent values. The router
            // itself is resolved lazily on the first emission.
            final ScreenEvent screenEvent = (ScreenEvent) obj;
            final ActionHandler router = getNavigationRouter();

            Intrinsics.checkExpressionValueIsNotNull(screenEvent, "it");
            router.handle(screenEvent);
            return Unit.INSTANCE;
        }
    }

    private final class ViewStateObserver extends Lambda<Unit> implements Function1<Object, Unit> {

        ViewStateObserver() {
            super(1);
        }

        @Override
        public final Unit invoke(Object obj) {
            // The cast expects only MenuActivityViewState values. bind then applies the footer,
            // button text, loading and message state from it.
            final MenuActivityViewState menuActivityViewState = (MenuActivityViewState) obj;
            final MenuActivityViewBinding binding = getViewBinding();

            Intrinsics.checkExpressionValueIsNotNull(menuActivityViewState, "it");
            binding.bind(menuActivityViewState);
            return Unit.INSTANCE;
        }

    }
}
