/*
 * Passes each cart update from a use case subscription to the menu presenter, and turns a stream
 * error into the view's error state.
 */
package com.meldelia.levelup.ui.screens.menulist;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.rxjava.RxSubscriber;

import java.util.List;

public final class CartItemsSubscriber extends RxSubscriber {

    final MenuListPresenter presenter;

    CartItemsSubscriber(MenuListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        // Only the List type is checked by this cast; element types are checked when the presenter
        // reads the items.
        List<OrderAheadCartItem> cartItems = (List<OrderAheadCartItem>) o;
        this.presenter.onCartItemsChanged(cartItems);
    }

    @Override
    public final void onError(@NonNull Throwable e) {
        this.presenter.getView().showError();
    }
}
