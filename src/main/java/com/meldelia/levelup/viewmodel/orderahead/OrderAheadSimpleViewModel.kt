package com.meldelia.levelup.viewmodel.orderahead

import com.meldelia.levelup.cart.CartItem

/**
 * A row of an order-ahead grid that shows one model, e.g. a menu item or a suggested order.
 *
 * @param type the row's type.
 * @param item the model shown.
 */
class OrderAheadSimpleViewModel<T>(type: Int, val item: T) : CartItem(type)
