/*
 * Drives the screen where the user picks fulfillment type, store, delivery address and ready time.
 * Each choice is written to the order config through orderConfigUseCase and sent as a
 * TimescopeViewEvent on eventSubject; viewState folds those events into TimescopeViewState via
 * reducerFor and ScanTransformer. Choosing a store runs chooseLocation, then applyLocation, which
 * loads ready times for that store. eventSubject keeps no past events, so loadState waits on
 * listening before choosing a store.
 */
package com.meldelia.levelup.ui.screen.timescope

import android.annotation.SuppressLint
import android.location.Location
import androidx.lifecycle.ViewModel
import com.meldelia.levelup.core.data.LocationRepository
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.domain.usecase.AddressUseCase
import com.meldelia.levelup.domain.usecase.CartUseCase
import com.meldelia.levelup.domain.usecase.GeoLocationUseCase
import com.meldelia.levelup.domain.usecase.OrderConfigUseCase
import com.meldelia.levelup.domain.usecase.RecreateOrderUseCase
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveDataKt
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.PublishSubject
import java.util.Date

class TimescopeViewModel(
    private val addressUseCase: AddressUseCase,
    internal val appId: Long,
    private val cartUseCase: CartUseCase,
    internal val orderConfigUseCase: OrderConfigUseCase,
    private val geoLocationUseCase: GeoLocationUseCase,
    internal val locationRemoteRepository: LocationRepository,
    private val recreateOrderUseCase: RecreateOrderUseCase
) : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Reaches only subscribers present at onNext; the view state subscribes through
     * AddressesMapper.
     */
    internal val eventSubject = PublishSubject.create<TimescopeViewEvent>()

    /**
     * Completes when the view state starts hearing eventSubject, which is once the saved addresses are in.
     */
    internal val listening = CompletableSubject.create()

    private fun setReadyTime(readyTime: Long?) {
        orderConfigUseCase.updateConfig(readyTime = readyTime)
    }

    private fun setFulfillmentType(fulfillmentType: OrderConveyance.FulfillmentType) {
        orderConfigUseCase.updateConfig(fulfillmentType = fulfillmentType)
    }

    /**
     * Emits after the config write; the reducer sets state.fulfillmentType, which chooseLocation
     * and loadState read as their default type.
     */
    fun onFulfillmentSelected(fulfillmentType: OrderConveyance.FulfillmentType) {
        setFulfillmentType(fulfillmentType)
        eventSubject.onNext(TimescopeViewEvent.FulfillmentSelectedEvent(fulfillmentType))
    }

    /**
     * The config gets epoch milliseconds and the state keeps the Date; null is passed to both.
     */
    fun onReadyTimeSelected(date: Date?) {
        setReadyTime(date?.time)
        eventSubject.onNext(TimescopeViewEvent.ReadyTimeSelectedEvent(date))
    }

    /**
     * Each saved-address list starts its own reduced stream, seeded by an empty state, and flatMap
     * merges them into the LiveData.
     */
    val viewState = ViewStateLiveDataKt.toLiveData(addressUseCase
        .addressSource()
        .share()
        .flatMap(AddressesMapper(this)))

    /**
     * Picks the location with the id, or with none the store nearest the device, in the type given, once the
     * view state listens (a store found before that would be dropped).
     */
    fun loadState(
        locationId: Long?,
        fulfillmentType: OrderConveyance.FulfillmentType = viewState.value?.fulfillmentType
            ?: OrderConveyance.FulfillmentType.PICKUP
    ) {
        // A CompletableSubject that has already completed signals new subscribers at once, so late
        // calls run immediately; observeOn keeps chooseLocation on the main thread.
        disposables.add(listening.observeOn(AndroidSchedulers.mainThread())
            .subscribe { chooseLocation(locationId = locationId, fulfillmentType = fulfillmentType) })
    }

    /**
     * Delivers to the address the user picked (null: no change), once the saved addresses hold it.
     */
    fun userAddressReceived(address: UserAddress?) {
        address ?: return
        // The address rides in an otherwise empty state only because AddressMatcher reads
        // chosenAddress.id from it; every emitted address list is checked.
        disposables.add(addressUseCase.addressSource()
            .subscribe(AddressMatcher(this, TimescopeViewState().copy(chosenAddress = address))))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * A given location wins over locationId, and with neither the device location is used. The
     * location argument only selects its branch, and the search uses the location from the
     * permission result. fulfillmentType falls back to PICKUP while no state exists.
     */
    @SuppressLint("CheckResult")
    internal fun chooseLocation(
        locationId: Long? = null,
        fulfillmentType: OrderConveyance.FulfillmentType = viewState.value?.fulfillmentType
            ?: OrderConveyance.FulfillmentType.PICKUP,
        location: Location? = null
    ) {
        // Example: loadState(42) reaches the locationId branch and loads store 42; loadState(null)
        // falls to else; AddressMatcher passes a location and reaches the first branch.
        when {
            location != null -> geoLocationUseCase.locationPermission()
                .subscribe(PermissionResultHandler(this, fulfillmentType))

            // Tracked in disposables, so a load still running at onCleared is disposed.
            locationId != null -> {
                disposables.add(
                    locationRemoteRepository.loadLocation(locationId)
                        .subscribe(LoadedLocationConsumer(this, fulfillmentType))
                )
            }

            else -> geoLocationUseCase.locationPermission()
                .subscribe(FallbackPermissionHandler(this, fulfillmentType))
        }
    }

    /**
     * Reached from LoadedLocationConsumer, LocationListConsumer and FallbackLocationListConsumer;
     * it writes the store to the config, announces it, then loads its ready times.
     */
    internal fun applyLocation(
        location: com.meldelia.levelup.core.model.Location,
        fulfillmentType: OrderConveyance.FulfillmentType
    ) {
        orderConfigUseCase.updateConfig(
            fulfillmentType = fulfillmentType,
            locationId = location.id,
            menuUrl = when (fulfillmentType) {
                // Example: DELIVERY writes deliveryMenuUrl, while PICKUP or any other type writes
                // pickupMenuUrl.
                OrderConveyance.FulfillmentType.DELIVERY -> location.deliveryMenuUrl
                else -> location.pickupMenuUrl
            },
            timeZone = location.timeZone,
            acceptsTipsOnPickup = location.acceptsTipsOnPickup
        )
        eventSubject.onNext(TimescopeViewEvent.LocationSelectedEvent(location))
        // The type's string form is sent in lower case; ReadyTimesConsumer then clears the
        // selected ready time, so each applied store drops an earlier choice.
        disposables.add(
            locationRemoteRepository.api
                .readyTimes(location.id, fulfillmentType.toString().lowercase())
                .subscribe(ReadyTimesConsumer(this))
        )
    }

    // Preselects the first saved address, if any, and stores it in the order config.
    internal fun addressesEvent(addresses: List<UserAddress>): TimescopeViewEvent {
        // An empty list selects nothing and leaves the config untouched.
        if (addresses.isEmpty()) {
            return TimescopeViewEvent.UserAddressesLoadedEvent(addresses)
        }
        // Example: for [A, B], A's id goes to the config and the event carries A as chosen with
        // both addresses listed.
        orderConfigUseCase.updateConfig(addressId = addresses.first().id)
        return TimescopeViewEvent.UserAddressSelectedEvent(addresses.first(), addresses)
    }

    internal fun locationOf(latitude: Double, longitude: Double) =
        GeoLocationUseCase.createLocation(latitude, longitude)

    /**
     * ReducerScanner applies updater to the previous state to get the next.
     */
    class Reducer(val updater: (TimescopeViewState) -> TimescopeViewState) {
        companion object {
            fun updateObservable(func: (TimescopeViewState) -> TimescopeViewState) =
                Observable.just(Reducer(func))
        }
    }

    companion object {

        fun reduce(): ObservableTransformer<Reducer, TimescopeViewState> = ScanTransformer

        /**
         * Each branch copies one or two fields onto the previous state and keeps the rest; the
         * when is used as an expression, so every event subtype needs a branch.
         */
        fun reducerFor(event: TimescopeViewEvent): Observable<Reducer> =
            when (event) {
                is TimescopeViewEvent.ErrorEvent -> Reducer.updateObservable {
                    it.copy(error = event.error)
                }
                is TimescopeViewEvent.ReadyTimesLoadedEvent -> Reducer.updateObservable {
                    it.copy(readyTimes = event.readyTimes)
                }
                is TimescopeViewEvent.LocationSelectedEvent -> Reducer.updateObservable {
                    it.copy(
                        location = event.location
                    )
                }
                is TimescopeViewEvent.UserLocationLoadedEvent -> Reducer.updateObservable {
                    it.copy(userLocation = event.userLocation)
                }
                is TimescopeViewEvent.UserAddressSelectedEvent -> Reducer.updateObservable {
                    // With a list (from addressesEvent) both fields change; without one (from
                    // AddressMatcher) only chosenAddress changes and the loaded list stays.
                    event.addresses?.let { addresses ->
                        it.copy(userAddresses = addresses, chosenAddress = event.address)
                    } ?: it.copy(chosenAddress = event.address)
                }

                is TimescopeViewEvent.UserAddressesLoadedEvent -> Reducer.updateObservable {
                    it.copy(userAddresses = event.addresses)
                }

                is TimescopeViewEvent.SuggestedOrdersLoadedEvent -> Reducer.updateObservable {
                    it.copy(suggestedOrders = event.suggestedOrders)
                }

                is TimescopeViewEvent.FulfillmentSelectedEvent -> Reducer.updateObservable {
                    // conveyance carries the type given to onFulfillmentSelected.
                    it.copy(fulfillmentType = event.conveyance)
                }

                is TimescopeViewEvent.ReadyTimeSelectedEvent -> Reducer.updateObservable {
                    it.copy(selectedReadyTime = event.readyTime)
                }
            }
    }
}
