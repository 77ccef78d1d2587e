/*
 * Turns a requested pickup or delivery, together with the current cart, into a stream of location
 * states, and from those into navigation events and view states. The constructor wires everything.
 * View events, with a Start event first, become location requests built from the conveyance, and
 * LocationFetcher resolves each one into a location result. That result is combined with the
 * latest cart and item catalog, and the pair is classified into a LocationState. The resulting
 * state stream is shared by two consumers: navigation, which keeps only Denied and Found states,
 * and view state, which renders every state.
 */
package com.meldelia.levelup.ui.screen.menu.activity.viewmodel;

import androidx.lifecycle.ViewModel;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.base.state.StateMapper;
import com.meldelia.levelup.base.state.StateTransformer;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.domain.usecase.CartUseCase;
import com.meldelia.levelup.domain.usecase.LocationDetailsUseCase;
import com.meldelia.levelup.loyalty.OrderAheadCart;
import com.meldelia.levelup.rxinterop.Rx2SchedulerProvider;
import com.meldelia.levelup.ui.campaign.CartValidator;
import com.meldelia.levelup.ui.lifecycle.ViewEventLiveData;
import com.meldelia.levelup.ui.lifecycle.ViewEventLiveDataKt;
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveData;
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveDataKt;
import com.meldelia.levelup.ui.screen.menu.location.LocationState;
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance;


import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.NoWhenBranchMatchedException;

public final class MenuActivityViewModel extends ViewModel {

    /**
     * Validator for the cart against the order ahead configuration.
     */
    private final CartValidator cartValidator;

    /**
     * The requested fulfillment, either delivery or pickup.
     */
    private final Conveyance conveyance;

    /**
     * Provides access to the cart content and item catalog information.
     */
    private final CartUseCase cartUseCase;

    /**
     * Loads the location for the requested fulfillment.
     */
    private final LocationDetailsUseCase locationDetailsUseCase;

    /**
     * The LiveData stream of navigation events.
     */
    public final ViewEventLiveData<ScreenEvent> navigation;

    /**
     * The LiveData stream that produces view state objects for rendering the View.
     */
    public final ViewStateLiveData<MenuActivityViewState> viewState;

    /**
     * View events, starting with {@link MenuActivityViewEvent.Start}.
     */
    private final Observable<MenuActivityViewEvent> initialEvents;

    /**
     * Receives events from Views.
     */
    public final PublishSubject<MenuActivityViewEvent> events;

    /**
     * Stream of business state events.
     */
    private final Observable<LocationState> domainState;

    /**
     * Provides thread switching.
     */
    private final Rx2SchedulerProvider schedulers;

    /**
     * Static accessor that the anonymous combining function below uses to read the conveyance.
     */
    public static final Conveyance getConveyance(final MenuActivityViewModel viewModel) {
        return viewModel.conveyance;
    }

    /**
     * Creates a new view model which will emit validation states and navigation results to
     * resolve to the next screen.
     */
    public MenuActivityViewModel(final CartValidator cartValidator,
                                 final Conveyance conveyance,
                                 final CartUseCase cartUseCase,
                                 final LocationDetailsUseCase locationDetailsUseCase,
                                 final StateTransformer<LocationState, ScreenEvent> navigationReducer,
                                 final StateMapper<LocationState, MenuActivityViewState> viewStateReducer,
                                 final Rx2SchedulerProvider schedulers) {
        this.cartValidator = cartValidator;
        this.conveyance = conveyance;
        this.cartUseCase = cartUseCase;
        this.locationDetailsUseCase = locationDetailsUseCase;
        this.schedulers = schedulers;

        // The subject is public so views can push events into it. startWith means each subscriber
        // receives Start before anything pushed later, so the first location request does not wait
        // for the view.
        final PublishSubject<MenuActivityViewEvent> subject = PublishSubject.create();
        this.events = subject;
        this.initialEvents = this.events.startWith(MenuActivityViewEvent.Start.INSTANCE);

        // RxJava 1 combineLatest emits nothing until both the cart (reduced by CartExtractor) and
        // the items have emitted at least once. After that it emits again whenever either one
        // changes, merging the pair through ItemsCollector.
        final rx.Observable cartAndItems = rx.Observable.combineLatest(this.cartUseCase.repository.cart().map(CartUseCase.CartExtractor.INSTANCE),
                this.cartUseCase.repository.items(), CartUseCase.ItemsCollector.INSTANCE);
        // Converted to an RxJava 2 Observable so it can be combined with the location stream
        // below.
        final Observable cartSource = RxJavaInterop.toV2Observable(cartAndItems);

        // The event's type is ignored, so every event produces the same request built from the
        // conveyance. The LocationFetcher transformer then turns each request into a
        // LocationResult.
        final Observable locationSource = this.initialEvents.map(new Function() {
            @Override
            public final Object apply(final Object event) {
                return MenuActivityViewModel.buildLocationRequest(MenuActivityViewModel.this);
            }
        }).compose(new LocationDetailsUseCase.LocationFetcher(this.locationDetailsUseCase));

        // Emits a new state whenever either the cart or the location result changes, after both
        // have emitted once. The order of checks matters: a cart with a completion URL gives
        // Denied even when the fulfillment is invalid or the location lookup failed. For example,
        // a Loaded cart with a completion URL paired with a Failure result yields Denied, not
        // LocationError.
        final Observable combined = Observable.combineLatest(cartSource, locationSource, new io.reactivex.functions.BiFunction() {
            @Override
            public final Object apply(final Object cartObject, final Object locationObject) {
                final LocationDetailsUseCase.LocationResult locationResult =
                        (LocationDetailsUseCase.LocationResult) locationObject;
                final CartUseCase.OrderAheadCartState cartResult = (CartUseCase.OrderAheadCartState) cartObject;
                final OrderConveyance.FulfillmentType fulfillmentType =
                        MenuActivityViewModel.getConveyance(MenuActivityViewModel.this).fulfillmentType;
                // Validity is only false for a Found location with a Loaded, non-empty, available
                // cart, so invalid fulfillment is only reported when both sides have data.
                final boolean valid = MenuActivityViewModel.isFulfillmentValid(cartResult, fulfillmentType,
                        locationResult);
                final Conveyance requested = MenuActivityViewModel.getConveyance(MenuActivityViewModel.this);
                if (cartResult instanceof CartUseCase.OrderAheadCartState.Loaded
                        && cartResult.getCart().configuration.getOrderCompletionUrl() != null) {
                    return LocationState.Denied.INSTANCE;
                }
                if (!valid) {
                    return LocationState.InvalidFulfillment.INSTANCE;
                }
                if (locationResult instanceof LocationDetailsUseCase.LocationResult.Failure) {
                    return new LocationState.LocationError(
                            ((LocationDetailsUseCase.LocationResult.Failure) locationResult).error);
                }
                // Null-safe equality against the NotFound singleton.
                if (Intrinsics.areEqual(locationResult, LocationDetailsUseCase.LocationResult.NotFound.INSTANCE)) {
                    return LocationState.LocationNotFound.INSTANCE;
                }
                // Any location result other than Failure, NotFound or Found throws
                // NoWhenBranchMatchedException.
                if (!(locationResult instanceof LocationDetailsUseCase.LocationResult.Found)) {
                    throw new NoWhenBranchMatchedException();
                }
                final Location location = ((LocationDetailsUseCase.LocationResult.Found) locationResult).location;
                // The menu URL is picked by the requested conveyance type. If the URL for that
                // type is null, the state is DeliveryUnavailable or PickupUnavailable rather than
                // Found.
                if (requested instanceof Conveyance.DeliveryConveyance) {
                    final String deliveryMenuUrl = location.getDeliveryMenuUrl();
                    if (deliveryMenuUrl != null) {
                        return new LocationState.Found(cartResult, requested, location, location.getId(),
                                deliveryMenuUrl);
                    }
                    return LocationState.DeliveryUnavailable.INSTANCE;
                }
                if (!(requested instanceof Conveyance.PickupConveyance)) {
                    throw new NoWhenBranchMatchedException();
                }
                final String pickupMenuUrl = location.getPickupMenuUrl();
                if (pickupMenuUrl != null) {
                    return new LocationState.Found(cartResult, requested, location, location.getId(), pickupMenuUrl);
                }
                return LocationState.PickupUnavailable.INSTANCE;
            }
        }).observeOn(this.schedulers.getIoScheduler());
        // ReplayingShare lets the navigation and view state streams share one upstream
        // subscription. Any later subscriber gets the last state replayed at once, without
        // starting another location fetch.
        this.domainState = combined.compose(com.jakewharton.rx.ReplayingShare.instance());

        // Only Denied and Found states lead to navigation. Errors, invalid fulfillment and
        // unavailable states reach the view only through viewState.
        final io.reactivex.functions.Predicate filter = NavigationEventFilter.INSTANCE;
        final Observable domainObservable = this.domainState.filter(filter)
                .map(new NavigationMapper(navigationReducer));

        // Consecutive ScreenEvents that are equal by equals are dropped. For example, a cart
        // update that leaves the location Found produces the same event again, which must not
        // navigate a second time.
        final Observable distinct = domainObservable.distinctUntilChanged();
        this.navigation = ViewEventLiveDataKt.toLiveData(distinct);

        // Unlike navigation, this maps every domain state, including errors, into a view state.
        final Observable transform = this.domainState.map(new ViewStateMapper(viewStateReducer));
        this.viewState = ViewStateLiveDataKt.toLiveData(transform);
    }

    /**
     * Validates whether the requested fulfillment is allowed for the loaded cart at the found
     * location.
     */
    public static final boolean isFulfillmentValid(final CartUseCase.OrderAheadCartState cartResult,
                                                   final OrderConveyance.FulfillmentType fulfillmentType,
                                                   final LocationDetailsUseCase.LocationResult locationResult) {
        // Returns true whenever the check cannot apply: the location was not Found, the cart is
        // not Loaded, the cart is empty, or its configuration is unavailable. In those cases the
        // combining function decides the outcome through its other branches instead. Otherwise the
        // result is false unless every CartValidator rule passes; for example, with location
        // support but an incompatible location, the result is false.
        if (locationResult instanceof LocationDetailsUseCase.LocationResult.Found
                && cartResult instanceof CartUseCase.OrderAheadCartState.Loaded) {
            final OrderAheadCart loaded = cartResult.getCart();
            final Location newLocation = ((LocationDetailsUseCase.LocationResult.Found) locationResult).location;
            if (!loaded.isEmpty()) {
                final OrderAheadConfiguration configuration = loaded.configuration;
                if (!CartValidator.isUnavailable(configuration)) {
                    // From here every path returns false unless all of these hold: the fulfillment
                    // requires a location, the configuration has location support, it supports
                    // the fulfillment, the location is compatible, and the per-type rule allows
                    // it.
                    if (CartValidator.requiresLocation(fulfillmentType)
                            && CartValidator.hasLocationSupport(configuration)) {
                        if (CartValidator.supportsFulfillment(configuration, fulfillmentType)
                                && CartValidator.isLocationCompatible(configuration, newLocation)) {
                            final boolean valid;
                            // DELIVERY and PICKUP each have their own location rule. Any other
                            // enum value throws IllegalStateException rather than counting as
                            // valid.
                            switch (fulfillmentType) {
                                case DELIVERY:
                                    valid = CartValidator.isDeliveryAllowed(configuration, newLocation);
                                    break;
                                case PICKUP:
                                    valid = CartValidator.isPickupAllowed(configuration, newLocation);
                                    break;
                                default:
                                    throw new IllegalStateException("Unknown fulfillment type: "
                                            .concat(String.valueOf(fulfillmentType)));
                            }
                            if (valid) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps a delivery conveyance to a DeliveryRequest keyed by its addressId, and a pickup
     * conveyance to a PickupRequest keyed by its locationId. Any other conveyance subtype throws
     * NoWhenBranchMatchedException.
     */
    public static final LocationDetailsUseCase.LocationRequest buildLocationRequest(
            final MenuActivityViewModel viewModel) {
        final LocationDetailsUseCase.LocationRequest request;
        final Conveyance conveyance = viewModel.conveyance;
        if (conveyance instanceof Conveyance.DeliveryConveyance) {
            request = new LocationDetailsUseCase.LocationRequest.DeliveryRequest(
                    ((Conveyance.DeliveryConveyance) conveyance).addressId);
        } else {
            if (!(conveyance instanceof Conveyance.PickupConveyance)) {
                throw new NoWhenBranchMatchedException();
            }
            request = new LocationDetailsUseCase.LocationRequest.PickupRequest(
                    ((Conveyance.PickupConveyance) conveyance).locationId);
        }
        return request;
    }

    /**
     * Casts each item to LocationState and applies the navigation reducer's transform to it,
     * giving the ScreenEvent.
     */
    static final class NavigationMapper<T, R> implements Function<T, R> {
        final StateTransformer navigationReducer;

        NavigationMapper(final StateTransformer navigationReducer) {
            this.navigationReducer = navigationReducer;
        }

        @Override
        public final Object apply(final Object o) {
            final LocationState it = (LocationState) o;
            return (ScreenEvent) this.navigationReducer.transform(it);
        }
    }

    /**
     * Passes only the Denied singleton (compared null-safely) and Found states. All other states
     * are filtered out.
     */
    static final class NavigationEventFilter<T> implements io.reactivex.functions.Predicate {
        public static final NavigationEventFilter INSTANCE = new NavigationEventFilter<>();

        @Override
        public final boolean test(final Object o) {
            final LocationState it = (LocationState) o;
            return Intrinsics.areEqual(it, LocationState.Denied.INSTANCE) || it instanceof LocationState.Found;
        }
    }

    /**
     * Casts each item to LocationState and applies the view state reducer's map to it.
     */
    static final class ViewStateMapper<T, R> implements Function<T, R> {
        final StateMapper viewStateReducer;

        ViewStateMapper(final StateMapper viewStateReducer) {
            this.viewStateReducer = viewStateReducer;
        }

        @Override
        public final Object apply(final Object o) {
            final LocationState it = (LocationState) o;
            return (MenuActivityViewState) this.viewStateReducer.map(it);
        }
    }
}
