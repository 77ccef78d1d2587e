package com.meldelia.levelup.ui.screen.menu.screen;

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
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.result.screen.MenuResult;

import io.b.e.e_2;
import io.b.j_2;
import io.b.m.b_2;
import io.b.m_2;

import java.util.Collection;
import java.util.List;

/**
 * Same pipeline as PagerViewModel, but scoped to a single MenuEntry. The menu URL, the past-order
 * location and the selected ready time all come from menuScreen.
 */
public final class ScreenViewModel extends s {
    public final b_2<ScreenViewEvent> events;
    public final ViewStateLiveData<ScreenViewState> state;
    // The submitted events, starting with Start so the menu is loaded once on creation
    private final j_2<ScreenViewEvent> viewStates;
    private final HiddenCategoriesUseCase hiddenCategoriesUseCase;
    private final MenuCacheUseCase menuCacheUseCase;
    private final MenuEntry menuScreen;
    private final PastOrdersUseCase pastOrdersUseCase;
    private final StateMapper<MenuResult, ScreenViewState> reducer;
    private final Rx2SchedulerProvider schedulers;

    public ScreenViewModel(final HiddenCategoriesUseCase hiddenCategoriesUseCase,
                           final MenuCacheUseCase menuCacheUseCase,
                           final MenuEntry menuScreen,
                           final PastOrdersUseCase pastOrdersUseCase,
                           final StateMapper<MenuResult, ScreenViewState> reducer,
                           final Rx2SchedulerProvider schedulers) {
        super();

        i.b(hiddenCategoriesUseCase, "hiddenCategoriesUseCase");
        i.b(menuCacheUseCase, "menuCacheUseCase");
        i.b(menuScreen, "menuScreen");
        i.b(pastOrdersUseCase, "pastOrdersUseCase");
        i.b(reducer, "reducer");
        i.b(schedulers, "schedulers");

        this.hiddenCategoriesUseCase = hiddenCategoriesUseCase;
        this.menuCacheUseCase = menuCacheUseCase;
        this.menuScreen = menuScreen;
        this.pastOrdersUseCase = pastOrdersUseCase;
        this.reducer = reducer;
        this.schedulers = schedulers;

        final b_2<ScreenViewEvent> subject = b_2.c();

        i.a(subject, "PublishSubject.create<MenuScreenViewEvent>()");
        this.events = subject;

        this.viewStates = this.events.c(ScreenViewEvent.Start.INSTANCE);

        final j_2<ScreenViewState> viewStateObservable = this.viewStates
                .c((io.b.e.e_2) (new EventMapper(this)));

        i.a(viewStateObservable, "createViewStateObservable()");
        this.state = ViewStateLiveDataKt.toLiveData(viewStateObservable);
    }

    public static final StateMapper getReducer(ScreenViewModel viewModel) {
        return viewModel.reducer;
    }

    /**
     * Public access to the private emptyPastOrders, used by the non-success branch of EventMapper.
     */
    public static final PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess defaultPastOrders() {
        return emptyPastOrders();
    }

    private static PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess emptyPastOrders() {
        final List emptyList = (List) c.a.s.a;
        return new PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess(new SuggestedOrderList((Collection) emptyList));
    }

    public static final j_2 hiddenCategoriesSource(Menu menu) {
        return j_2.b(new HiddenCategoriesUseCase.HiddenCategoriesRequest(menu)).a(HiddenCategoriesUseCase.transformer());
    }

    public static final j_2 loadMenu(ScreenViewModel viewModel, ScreenViewEvent event) {
        // The menu URL is read from menuScreen on each event. The refresh flag is true only for
        // Refresh.INSTANCE.
        return j_2.b(new MenuCacheUseCase.MenuRequest(viewModel.menuScreen.getMenuUrl(), i.a(event, ScreenViewEvent.Refresh.INSTANCE))).a(viewModel.menuCacheUseCase.transformer()).a(viewModel.schedulers.getNewThreadScheduler());
    }

    /**
     * Only a MenuEntry.PastOrder screen looks up past orders, keyed by its locationId. Every other
     * entry gets the emptyPastOrders result without making a request, even after a successful menu
     * load.
     */
    public static final j_2 pastOrdersSource(ScreenViewModel viewModel) {
        if (viewModel.menuScreen instanceof MenuEntry.PastOrder) {
            final MenuEntry.PastOrder screenFromSuccessMenuResult =
                    (MenuEntry.PastOrder) viewModel.menuScreen;
            return j_2
                    .b(new PastOrdersUseCase.PastOrdersRequest(screenFromSuccessMenuResult.locationId))
                    .a(d_2.a(viewModel.pastOrdersUseCase.transformer(), io.b.a_2.BUFFER));
        } else {
            return j_2.b(emptyPastOrders());
        }
    }

    public static final MenuEntry getMenuScreen(ScreenViewModel viewModel) {
        return viewModel.menuScreen;
    }

    /**
     * Maps one event to view states. On success, hidden categories and past orders are combined
     * with the menu result; any other result yields a single state without either lookup.
     */
    static final class EventMapper<T, R> implements e_2 {
        final ScreenViewModel viewModel;

        EventMapper(final ScreenViewModel vm) {
            super();
            this.viewModel = vm;
        }

        @Override
        public final Object apply(Object o) {
            final ScreenViewEvent event = (ScreenViewEvent) o;
            i.b(event, "event");
            return loadMenu(viewModel, event).c((e_2) (new e_2() {
                @Override
                public final Object apply(Object o) {
                    final MenuCacheUseCase.MenuResult menuResult = (MenuCacheUseCase.MenuResult) o;
                    i.b(menuResult, "menuResult");
                    if (menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultSuccess) {
                        final io.b.k.a_2 observables = io.b.k.a_2.a;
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
                                final MenuResult.MenuResultFactory factory = MenuResult.FACTORY;
                                final MenuEntry menuScreen = getMenuScreen(viewModel);
                                final MenuCacheUseCase.MenuResult result = menuResult;

                                i.a(result, "menuResult");
                                // selectedReadyTime is read from menuScreen each time a state is
                                // built, in both branches.
                                return reducer.map(MenuResult.MenuResultFactory.of(result, menuScreen, pastOrdersResult, hiddenCategoriesResult, getMenuScreen(viewModel).getSelectedReadyTime()));
                            }
                        }));
                    } else {
                        // Non-success results never fetch past orders, even for a PastOrder
                        // screen. defaultPastOrders and a hidden-categories result built from
                        // c.a.s.a are used instead.
                        final StateMapper reducer = getReducer(viewModel);
                        final MenuResult.MenuResultFactory factory = MenuResult.FACTORY;
                        final MenuEntry menuScreen = getMenuScreen(viewModel);
                        final PastOrdersUseCase.PastOrdersResult pastOrdersResult = (PastOrdersUseCase.PastOrdersResult) defaultPastOrders();
                        final Long selectedReadyTime = getMenuScreen(viewModel).getSelectedReadyTime();
                        final List emptyList = (List) c.a.s.a;
                        return j_2.b(reducer.map(MenuResult.MenuResultFactory.of(menuResult, menuScreen, pastOrdersResult, new HiddenCategoriesUseCase.HiddenCategoriesResult(emptyList), selectedReadyTime)));
                    }
                }
            }));
        }
    }
}
