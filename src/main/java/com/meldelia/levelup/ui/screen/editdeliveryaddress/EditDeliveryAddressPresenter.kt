package com.meldelia.levelup.ui.screen.editdeliveryaddress

import com.meldelia.levelup.core.model.UserAddress

/**
 * The address being edited with its view model (built by DeliveryAddressModule).
 */
class EditDeliveryAddressPresenter(val userAddress: UserAddress?, val viewModel: EditDeliveryAddressViewModel)
