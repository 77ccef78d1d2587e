package com.meldelia.levelup.domain.usecase

import com.meldelia.levelup.core.data.DeliveryAddressUtil
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.ui.map.provider.MapProvider
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The user's delivery addresses for the order-ahead screens of the app [appId].
 */
class AddressUseCase(
    private val appId: Long,
    private val mapProvider: MapProvider,
    private val cart: CartUseCase,
    private val deliveryAddressUtil: DeliveryAddressUtil
) {
    /** The saved addresses, fresh from the server. */
    fun addressSource(): Observable<List<UserAddress>> =
        deliveryAddressUtil.addresses().subscribeOn(Schedulers.io()).toObservable()
}
