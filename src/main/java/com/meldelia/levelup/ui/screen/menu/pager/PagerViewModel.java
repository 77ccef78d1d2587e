package com.meldelia.levelup.ui.screen.menu.pager;

import androidx.lifecycle.s;

import b.a.a.a.d_2;

import c.d.b.i;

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

import io.b.e.e_2;
import io.b.j_2;
import io.b.m.b_2;
import io.b.m_2;

import java.util.Collection;
import java.util.List;

/**
 * Turns submitted PagerViewEvents into PagerViewState values exposed through state. Every event
 * triggers a menu load for menuUrl, and each load result is passed through the reducer.
 */
public final class PagerViewModel extends s {
    public final b_2<PagerViewEvent> events;
    public final ViewStateLiveData<PagerViewState> state;
    // The submitted events, starting with Start so the menu is loaded once on creation
    private final j_2<PagerViewEvent> viewStates;
    private final long merchantId;
    private final String menuUrl;
    private final HiddenCategoriesUseCase hiddenCategoriesUseCase;
    private final MenuCacheUseCase menuCacheUseCase;
    private final PastOrdersUseCase pastOrdersUseCase;
    private final StateMapper<MenuResultState, PagerViewState> reducer;
    private final Rx2SchedulerProvider schedulers;

    public PagerViewModel(final long merchantId,
                          final String menuUrl,
                          final HiddenCategoriesUseCase hiddenCategoriesUseCase,
                          final MenuCacheUseCase menuCacheUseCase,
                          final PastOrdersUseCase pastOrdersUseCase,
                          final StateMapper<MenuResultState, PagerViewState> reducer,
                          final Rx2SchedulerProvider schedulers) {
        super();

        i.b(menuUrl, "menuUrl");
        i.b(hiddenCategoriesUseCase, "hiddenCategoriesUseCase");
        i.b(menuCacheUseCase, "menuCacheUseCase");
        i.b(pastOrdersUseCase, "pastOrdersUseCase");
        i.b(reducer, "reducer");
        i.b(schedulers, "schedulers");

        this.merchantId = merchantId;
        this.menuUrl = menuUrl;
        this.hiddenCategoriesUseCase = hiddenCategoriesUseCase;
        this.menuCacheUseCase = menuCacheUseCase;
        this.pastOrdersUseCase = pastOrdersUseCase;
        this.reducer = reducer;
        this.schedulers = schedulers;

        final b_2<PagerViewEvent> subject = b_2.c();

        i.a(subject, "PublishSubject.create<MenuPagerViewEvent>()");
        this.events = subject;

        this.viewStates = this.events.c(PagerViewEvent.Start.INSTANCE);

        final j_2<PagerViewState> viewStateObservable = this.viewStates
                .c((e_2) new EventMapper(this));

        i.a(viewStateObservable, "createViewStateObservable()");
        this.state = ViewStateLiveDataKt.toLiveData(viewStateObservable);
    }

    public static final StateMapper getReducer(PagerViewModel viewModel) {
        return viewModel.reducer;
    }

    /**
     * The refresh flag is true only for Refresh.INSTANCE. Start, or any other event, requests the
     * menu without it.
     */
    public static final io.b.j_2 loadMenu(PagerViewModel viewModel, PagerViewEvent event) {
        return j_2.b(new MenuCacheUseCase.MenuRequest(viewModel.menuUrl, i.a(event, PagerViewEvent.Refresh.INSTANCE))).a(viewModel.menuCacheUseCase.transformer()).a(viewModel.schedulers.getNewThreadScheduler());
    }

    /**
     * Used when the menu did not load. The state factory still receives a success result, whose
     * suggested-order list is built from c.a.s.a, so a failed menu never triggers a past-orders
     * lookup.
     */
    public static final PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess emptyPastOrders() {
        final List emptyList = (List) c.a.s.a;
        return new PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess(new SuggestedOrderList((Collection) emptyList));
    }

    /**
     * Only reached with the menu of a successful load.
     */
    public static final j_2 hiddenCategoriesSource(Menu menu) {
        return j_2.b(new HiddenCategoriesUseCase.HiddenCategoriesRequest(menu)).a(HiddenCategoriesUseCase.transformer());
    }

    /**
     * Past orders are requested by merchantId, whatever the loaded menu contains.
     */
    public static final j_2 pastOrdersSource(PagerViewModel viewModel) {
        return j_2.b(new PastOrdersUseCase.PastOrdersRequest(viewModel.merchantId)).a(d_2.a(viewModel.pastOrdersUseCase.transformer(), io.b.a_2.BUFFER));
    }

    /**
     * Maps one event to a stream of view states. The menu is loaded first. On success, the result
     * is combined with hidden categories and past orders; any other result yields a single state
     * without either lookup.
     */
    static final class EventMapper<T, R> implements e_2 {
        final PagerViewModel viewModel;

        EventMapper(final PagerViewModel vm) {
            this.viewModel = vm;
        }

        @Override
        public final Object apply(Object o) {
            final PagerViewEvent event = (PagerViewEvent) o;
            i.b(event, "event");
            return loadMenu(viewModel, event).c((e_2) (new e_2() {
                @Override
                public final Object apply(Object o) {
                    final MenuCacheUseCase.MenuResult menuResult = (MenuCacheUseCase.MenuResult) o;
                    i.b(menuResult, "menuResult");
                    if (menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultSuccess) {
                        final io.b.k.a_2 observables = io.b.k.a_2.a;
                        // Both lookups start only after the menu succeeded, because hidden
                        // categories need the loaded menu.
                        final j_2 hiddenCategoriesObservable = hiddenCategoriesSource(((MenuCacheUseCase.MenuResult.MenuResultSuccess) menuResult).menu);
                        i.a(hiddenCategoriesObservable, "hiddenCategoriesSource(menuResult.menu)");
                        final j_2 pastOrdersObservable = pastOrdersSource(viewModel);
                        i.a(pastOrdersObservable, "pastOrdersSource()");
                        return j_2.a((m_2) hiddenCategoriesObservable, (m_2) pastOrdersObservable, (io.b.e.b_2) (new io.b.e.b_2() {
                            @Override
                            public final Object a(Object hiddenCategories, Object pastOrders) {
                                final PastOrdersUseCase.PastOrdersResult pastOrdersResult = (PastOrdersUseCase.PastOrdersResult) pastOrders;
                                final HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult = (HiddenCategoriesUseCase.HiddenCategoriesResult) hiddenCategories;
                                final StateMapper reducer = getReducer(viewModel);
                                final MenuResultState.StateFactory factory = MenuResultState.INSTANCE;
                                final MenuCacheUseCase.MenuResult result = menuResult;
                                i.a(result, "menuResult");
                                return reducer.map(MenuResultState.StateFactory.create(result, pastOrdersResult, hiddenCategoriesResult));
                            }
                        }));
                    } else {
                        // A non-success menu result skips both lookups. It uses the
                        // emptyPastOrders result and a hidden-categories result built from c.a.s.a
                        // instead, giving exactly one state per result.
                        final StateMapper reducer = getReducer(viewModel);
                        final MenuResultState.StateFactory factory = MenuResultState.INSTANCE;
                        final PastOrdersUseCase.PastOrdersResult pastOrdersResult = (PastOrdersUseCase.PastOrdersResult) emptyPastOrders();
                        final List emptyList = (List) c.a.s.a;
                        return j_2.b((reducer.map(MenuResultState.StateFactory.create(menuResult, pastOrdersResult, new HiddenCategoriesUseCase.HiddenCategoriesResult(emptyList))))
                        );
                    }
                }
            }));
        }
    }
}
