/*
 * Turns a stream of pager events into view states that the UI reads through a LiveData. Each
 * event, starting with a Start that is added automatically, asks the menu cache for the fixed
 * menuUrl. A successful menu then leads to a hidden-categories lookup for that menu and a
 * past-orders lookup for locationId. Their results are combined with the menu result and mapped
 * through the reducer. A failed menu yields a single state built from empty defaults. Because
 * switchMap is used at both levels, a newer event or menu emission disposes the older work, so
 * only the latest request feeds the state.
 */
package com.meldelia.levelup.ui.screen.menu.pager;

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
import com.meldelia.levelup.ui.screen.menu.results.MenuResultState;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public final class PagerViewModel extends ViewModel {
    /**
     * Callers push Start or Refresh here. A PublishSubject does not replay, so an event pushed
     * before the state chain is subscribed is never seen.
     */
    public final PublishSubject<PagerViewEvent> events;
    /**
     * Built once in the constructor from the whole event chain, so every state the UI sees comes
     * through EventMapper.
     */
    public final ViewStateLiveData<PagerViewState> state;
    // The submitted events, starting with Start so the menu is loaded once on creation
    private final Observable<PagerViewEvent> startedEvents;
    private final long locationId;
    private final String menuUrl;
    private final HiddenCategoriesUseCase hiddenCategoriesUseCase;
    private final MenuCacheUseCase menuCacheUseCase;
    private final PastOrdersUseCase pastOrdersUseCase;
    private final StateMapper<MenuResultState, PagerViewState> reducer;
    private final Rx2SchedulerProvider schedulers;

    /**
     * Each reference argument is checked before any field is assigned, and a null throws at that
     * point. locationId is a primitive and needs no check.
     */
    public PagerViewModel(final long locationId,
                          final String menuUrl,
                          final HiddenCategoriesUseCase hiddenCategoriesUseCase,
                          final MenuCacheUseCase menuCacheUseCase,
                          final PastOrdersUseCase pastOrdersUseCase,
                          final StateMapper<MenuResultState, PagerViewState> reducer,
                          final Rx2SchedulerProvider schedulers) {
        super();

        Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");
        Intrinsics.checkParameterIsNotNull(hiddenCategoriesUseCase, "hiddenCategoriesUseCase");
        Intrinsics.checkParameterIsNotNull(menuCacheUseCase, "menuCacheUseCase");
        Intrinsics.checkParameterIsNotNull(pastOrdersUseCase, "pastOrdersUseCase");
        Intrinsics.checkParameterIsNotNull(reducer, "reducer");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");

        this.locationId = locationId;
        this.menuUrl = menuUrl;
        this.hiddenCategoriesUseCase = hiddenCategoriesUseCase;
        this.menuCacheUseCase = menuCacheUseCase;
        this.pastOrdersUseCase = pastOrdersUseCase;
        this.reducer = reducer;
        this.schedulers = schedulers;

        final PublishSubject<PagerViewEvent> subject = PublishSubject.create();

        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create<MenuPagerViewEvent>()");
        this.events = subject;

        // startWith makes every subscriber first receive Start, so a menu load begins without any
        // caller pushing an event.
        this.startedEvents = this.events.startWith(PagerViewEvent.Start.INSTANCE);

        // switchMap disposes the load for the previous event when a new one arrives. A Refresh
        // sent while a Start load is still running replaces that load.
        final Observable<PagerViewState> viewStateObservable = this.startedEvents
                .switchMap(new EventMapper(this));

        Intrinsics.checkExpressionValueIsNotNull(viewStateObservable, "createViewStateObservable()");
        this.state = ViewStateLiveDataKt.toLiveData(viewStateObservable);
    }

    /**
     * Static accessor that lets the nested anonymous functions reach the reducer through the view
     * model they were given.
     */
    public static final StateMapper getReducer(PagerViewModel viewModel) {
        return viewModel.reducer;
    }

    public static final Observable loadMenu(PagerViewModel viewModel, PagerViewEvent event) {
        // The refresh flag is true only for the Refresh singleton, so Start gives
        // MenuRequest(menuUrl, false) and Refresh gives MenuRequest(menuUrl, true). Results are
        // observed on the scheduler returned by getNewThreadScheduler, so the code after the menu
        // result runs there.
        return Observable.just(new MenuCacheUseCase.MenuRequest(viewModel.menuUrl, Intrinsics.areEqual(event, PagerViewEvent.Refresh.INSTANCE))).compose(viewModel.menuCacheUseCase.transformer()).observeOn(viewModel.schedulers.getNewThreadScheduler());
    }

    /**
     * Used when the menu did not load. The state factory still receives a success result, whose
     * suggested-order list is built from an empty list, so a failed menu never triggers a past-orders
     * lookup.
     */
    public static final PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess emptyPastOrders() {
        return new PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess(new SuggestedOrderList(kotlin.collections.CollectionsKt.emptyList()));
    }

    /**
     * The request is built from the loaded menu and passed through the static transformer of
     * HiddenCategoriesUseCase.
     */
    public static final Observable hiddenCategoriesSource(Menu menu) {
        return Observable.just(new HiddenCategoriesUseCase.HiddenCategoriesRequest(menu)).compose(HiddenCategoriesUseCase.transformer());
    }

    /**
     * Past orders are requested by locationId, whatever the loaded menu contains.
     */
    public static final Observable pastOrdersSource(PagerViewModel viewModel) {
        // The past-orders transformer is adapted through RxJavaInterop, and BUFFER backpressure
        // keeps values the consumer has not yet taken.
        return Observable.just(new PastOrdersUseCase.PastOrdersRequest(viewModel.locationId)).compose(RxJavaInterop.toV2Transformer(viewModel.pastOrdersUseCase.transformer(), io.reactivex.BackpressureStrategy.BUFFER));
    }

    /**
     * Maps one event to a stream of view states. It holds the view model only to read its fields
     * through the static helpers.
     */
    static final class EventMapper<T, R> implements Function {
        final PagerViewModel viewModel;

        EventMapper(final PagerViewModel vm) {
            this.viewModel = vm;
        }

        @Override
        public final Object apply(Object o) {
            final PagerViewEvent event = (PagerViewEvent) o;
            // A value that is not a PagerViewEvent fails at the cast above, and a null fails this
            // check.
            Intrinsics.checkParameterIsNotNull(event, "event");
            // The inner switchMap lets a later menu emission for the same event cancel the lookups
            // started for an earlier one.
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
                        // combineLatest emits only after both lookups have produced a value. After
                        // that it emits again whenever either one does, and each emission becomes
                        // a new state.
                        return Observable.combineLatest(hiddenCategoriesObservable, pastOrdersObservable, new io.reactivex.functions.BiFunction() {
                            @Override
                            public final Object apply(Object hiddenCategories, Object pastOrders) {
                                final PastOrdersUseCase.PastOrdersResult pastOrdersResult = (PastOrdersUseCase.PastOrdersResult) pastOrders;
                                final HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult = (HiddenCategoriesUseCase.HiddenCategoriesResult) hiddenCategories;
                                final StateMapper reducer = getReducer(viewModel);
                                Intrinsics.checkExpressionValueIsNotNull(menuResult, "menuResult");
                                // Each combined pair is wrapped with the success menuResult by
                                // StateFactory and then mapped to a PagerViewState by the reducer.
                                return reducer.map(MenuResultState.StateFactory.create(menuResult, pastOrdersResult, hiddenCategoriesResult));
                            }
                        });
                    } else {
                        // A non-success menu result skips both lookups. It uses the
                        // emptyPastOrders result and a hidden-categories result built from an empty list
                        // instead, giving exactly one state per result.
                        final StateMapper reducer = getReducer(viewModel);
                        final PastOrdersUseCase.PastOrdersResult pastOrdersResult = emptyPastOrders();
                        final List emptyList = kotlin.collections.CollectionsKt.emptyList();
                        return Observable.just((reducer.map(MenuResultState.StateFactory.create(menuResult, pastOrdersResult, new HiddenCategoriesUseCase.HiddenCategoriesResult(emptyList))))
                        );
                    }
                }
            });
        }
    }
}
