/*
 * Turns screen events into ScreenViewState values for one menu screen and exposes them as
 * LiveData. Each event, beginning with a Start that is added automatically, asks the menu cache
 * for that screen's menu URL. A successful menu is combined with its hidden categories and with
 * past orders. Past orders are fetched only when the screen is a PastOrder entry; any other screen
 * gets an immediate empty result instead. The menu result, the screen, both lookups and the
 * screen's selected ready time go through MenuResultFactory and then the reducer. switchMap at
 * both levels drops stale work when a newer event or menu emission arrives.
 */
package com.meldelia.levelup.ui.screen.menu.screen;

import androidx.lifecycle.ViewModel;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.base.state.StateMapper;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderList;
import com.meldelia.levelup.domain.usecase.HiddenCategoriesUseCase;
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase;
import com.meldelia.levelup.domain.usecase.orders.PastOrdersUseCase;
import com.meldelia.levelup.rxinterop.Rx2SchedulerProvider;
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveData;
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveDataKt;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.state.result.MenuResult;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public final class ScreenViewModel extends ViewModel {
    /**
     * Callers push Start or Refresh here. As a PublishSubject it replays nothing to a late
     * subscriber.
     */
    public final PublishSubject<ScreenViewEvent> events;
    public final ViewStateLiveData<ScreenViewState> state;
    // The submitted events, starting with Start so the menu is loaded once on creation
    private final Observable<ScreenViewEvent> startedEvents;
    private final HiddenCategoriesUseCase hiddenCategoriesUseCase;
    private final MenuCacheUseCase menuCacheUseCase;
    /**
     * The screen supplies the menu URL, decides whether past orders are fetched, and provides the
     * selected ready time for every state.
     */
    private final MenuEntry menuScreen;
    private final PastOrdersUseCase pastOrdersUseCase;
    private final StateMapper<MenuResult, ScreenViewState> reducer;
    private final Rx2SchedulerProvider schedulers;

    /**
     * Every argument is checked before any field is assigned, and a null throws at that point.
     */
    public ScreenViewModel(final HiddenCategoriesUseCase hiddenCategoriesUseCase,
                           final MenuCacheUseCase menuCacheUseCase,
                           final MenuEntry menuScreen,
                           final PastOrdersUseCase pastOrdersUseCase,
                           final StateMapper<MenuResult, ScreenViewState> reducer,
                           final Rx2SchedulerProvider schedulers) {
        super();

        Intrinsics.checkParameterIsNotNull(hiddenCategoriesUseCase, "hiddenCategoriesUseCase");
        Intrinsics.checkParameterIsNotNull(menuCacheUseCase, "menuCacheUseCase");
        Intrinsics.checkParameterIsNotNull(menuScreen, "menuScreen");
        Intrinsics.checkParameterIsNotNull(pastOrdersUseCase, "pastOrdersUseCase");
        Intrinsics.checkParameterIsNotNull(reducer, "reducer");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");

        this.hiddenCategoriesUseCase = hiddenCategoriesUseCase;
        this.menuCacheUseCase = menuCacheUseCase;
        this.menuScreen = menuScreen;
        this.pastOrdersUseCase = pastOrdersUseCase;
        this.reducer = reducer;
        this.schedulers = schedulers;

        final PublishSubject<ScreenViewEvent> subject = PublishSubject.create();

        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create<MenuScreenViewEvent>()");
        this.events = subject;

        // startWith guarantees that Start comes first, so the screen loads its menu as soon as the
        // chain is subscribed.
        this.startedEvents = this.events.startWith(ScreenViewEvent.Start.INSTANCE);

        // switchMap disposes the running load when a newer event arrives, so a Refresh replaces an
        // unfinished earlier load.
        final Observable<ScreenViewState> viewStateObservable = this.startedEvents
                .switchMap(new EventMapper(this));

        Intrinsics.checkExpressionValueIsNotNull(viewStateObservable, "createViewStateObservable()");
        this.state = ViewStateLiveDataKt.toLiveData(viewStateObservable);
    }

    /**
     * Static accessor used by the nested anonymous functions, which hold only the view model.
     */
    public static final StateMapper getReducer(ScreenViewModel viewModel) {
        return viewModel.reducer;
    }

    /**
     * Public entry to the private builder. Each call creates a new success result around an empty
     * SuggestedOrderList.
     */
    public static final PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess defaultPastOrders() {
        return emptyPastOrders();
    }

    private static PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess emptyPastOrders() {
        return new PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess(new SuggestedOrderList(kotlin.collections.CollectionsKt.emptyList()));
    }

    /**
     * Builds a request from the loaded menu and runs it through the static transformer of
     * HiddenCategoriesUseCase.
     */
    public static final Observable hiddenCategoriesSource(Menu menu) {
        return Observable.just(new HiddenCategoriesUseCase.HiddenCategoriesRequest(menu)).compose(HiddenCategoriesUseCase.transformer());
    }

    /**
     * The URL is read from menuScreen on each call. The refresh flag is true only for Refresh, so
     * Start gives MenuRequest(url, false). Results arrive on the scheduler returned by
     * getNewThreadScheduler.
     */
    public static final Observable loadMenu(ScreenViewModel viewModel, ScreenViewEvent event) {
        return Observable.just(new MenuCacheUseCase.MenuRequest(viewModel.menuScreen.getMenuUrl(), Intrinsics.areEqual(event, ScreenViewEvent.Refresh.INSTANCE))).compose(viewModel.menuCacheUseCase.transformer()).observeOn(viewModel.schedulers.getNewThreadScheduler());
    }

    public static final Observable pastOrdersSource(ScreenViewModel viewModel) {
        // Example: a PastOrder screen with locationId 42 sends PastOrdersRequest(42) through the
        // interop-adapted transformer, while any other MenuEntry subtype skips the use case.
        if (viewModel.menuScreen instanceof MenuEntry.PastOrder) {
            final MenuEntry.PastOrder pastOrderScreen =
                    (MenuEntry.PastOrder) viewModel.menuScreen;
            return Observable
                    .just(new PastOrdersUseCase.PastOrdersRequest(pastOrderScreen.locationId))
                    .compose(RxJavaInterop.toV2Transformer(viewModel.pastOrdersUseCase.transformer(), io.reactivex.BackpressureStrategy.BUFFER));
        } else {
            // This emits at once, so combineLatest waits only for the hidden-categories lookup on
            // screens that are not PastOrder.
            return Observable.just(emptyPastOrders());
        }
    }

    /**
     * Static accessor so the nested functions can read the screen from the view model.
     */
    public static final MenuEntry getMenuScreen(ScreenViewModel viewModel) {
        return viewModel.menuScreen;
    }

    static final class EventMapper<T, R> implements Function {
        final ScreenViewModel viewModel;

        EventMapper(final ScreenViewModel vm) {
            super();
            this.viewModel = vm;
        }

        @Override
        public final Object apply(Object o) {
            final ScreenViewEvent event = (ScreenViewEvent) o;
            Intrinsics.checkParameterIsNotNull(event, "event");
            // The inner switchMap drops the lookups of an earlier menu emission when a later one
            // arrives for the same event.
            return loadMenu(viewModel, event).switchMap(new Function() {
                @Override
                public final Object apply(Object o) {
                    final MenuCacheUseCase.MenuResult menuResult = (MenuCacheUseCase.MenuResult) o;
                    Intrinsics.checkParameterIsNotNull(menuResult, "menuResult");
                    if (menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultSuccess) {
                        final Observable hiddenCategoriesObservable = hiddenCategoriesSource(((MenuCacheUseCase.MenuResult.MenuResultSuccess) menuResult).menu);
                        Intrinsics.checkExpressionValueIsNotNull(hiddenCategoriesObservable, "hiddenCategoriesSource(menuResult.menu)");
                        final Observable pastOrdersObservable = pastOrdersSource(viewModel);
                        Intrinsics.checkExpressionValueIsNotNull(pastOrdersObservable, "pastOrdersSource()");
                        // combineLatest needs one value from each source before it emits. Later
                        // values from either source each produce a new state.
                        return Observable.combineLatest(hiddenCategoriesObservable, pastOrdersObservable, new io.reactivex.functions.BiFunction() {
                            @Override
                            public final Object apply(Object hiddenCategories, Object pastOrders) {
                                final PastOrdersUseCase.PastOrdersResult pastOrdersResult = (PastOrdersUseCase.PastOrdersResult) pastOrders;
                                final HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult = (HiddenCategoriesUseCase.HiddenCategoriesResult) hiddenCategories;
                                final StateMapper reducer = getReducer(viewModel);
                                final MenuEntry menuScreen = getMenuScreen(viewModel);

                                Intrinsics.checkExpressionValueIsNotNull(menuResult, "menuResult");
                                // The selected ready time is read from the screen each time a
                                // combined pair arrives, not once per event.
                                return reducer.map(MenuResult.MenuResultFactory.of(menuResult, menuScreen, pastOrdersResult, hiddenCategoriesResult, getMenuScreen(viewModel).getSelectedReadyTime()));
                            }
                        });
                    } else {
                        // Non-success results never fetch past orders, even for a PastOrder
                        // screen. defaultPastOrders and a hidden-categories result built from
                        // empty lists are used instead.
                        final StateMapper reducer = getReducer(viewModel);
                        final MenuEntry menuScreen = getMenuScreen(viewModel);
                        final PastOrdersUseCase.PastOrdersResult pastOrdersResult = defaultPastOrders();
                        // The failure path also passes the screen's selected ready time, just as
                        // the success path does.
                        final Long selectedReadyTime = getMenuScreen(viewModel).getSelectedReadyTime();
                        final List emptyList = kotlin.collections.CollectionsKt.emptyList();
                        return Observable.just(reducer.map(MenuResult.MenuResultFactory.of(menuResult, menuScreen, pastOrdersResult, new HiddenCategoriesUseCase.HiddenCategoriesResult(emptyList), selectedReadyTime)));
                    }
                }
            });
        }
    }
}
