/*
 * Holds the menu adapter, the title and an optional delivery minimum. While a view is attached, it
 * keeps a cart-items subscription whose updates become the cart total and delivery minimum shown
 * on screen. attachView must come before detachView, which only drops the subscription.
 */
package com.meldelia.levelup.ui.screens.menulist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.domain.usecase.CartItemsUseCase;
import com.meldelia.levelup.domain.usecase.orderahead.factory.UseCaseFactory;
import com.meldelia.levelup.ui.adapter.MenuListAdapter;
import com.meldelia.levelup.ui.presenter.BasePresenter;

import java.util.List;

/**
 * Presents the menu for an order-ahead location.
 */
public final class MenuListPresenter extends BasePresenter<MenuListView> {

    /** The use case factory for creating use cases. */
    private final UseCaseFactory useCaseFactory;

    /** The use case supplying the cart items. */
    protected CartItemsUseCase<List<OrderAheadCartItem>> cartItemsUseCase;

    /** The view. */
    protected MenuListView view;

    /** The adapter. */
    private MenuListAdapter adapter;

    /** The action bar title. */
    private String actionBarTitle;

    /** The delivery minimum for the current location. */
    private final MonetaryValue deliveryMinimum;

    public MenuListPresenter(@NonNull UseCaseFactory useCaseFactory, @NonNull MenuListAdapter adapter,
            @NonNull String actionBarTitle, @Nullable MonetaryValue deliveryMinimum) {
        super();

        this.useCaseFactory = useCaseFactory;
        this.adapter = adapter;
        this.actionBarTitle = actionBarTitle;
        this.deliveryMinimum = deliveryMinimum;
    }

    /**
     * Returns the view from the last attachView; it is null before the first attach and stays set
     * after detachView.
     */
    protected final MenuListView getView() {
        return view;
    }

    public final void attachView(@NonNull final MenuListView view) {
        this.view = view;
        view.setTitle(actionBarTitle);
        CartItemsUseCase<List<OrderAheadCartItem>> useCase = useCaseFactory.cartItems();
        cartItemsUseCase = useCase;

        // Each attach creates a new use case and subscriber, and the subscriber sends updates back
        // through onCartItemsChanged.
        cartItemsUseCase.subscribe(new CartItemsSubscriber(this));

        // An empty adapter is treated as a failed menu load.
        if (adapter.getItemCount() > 0) {
            view.showMenu(adapter);
        } else {
            view.showError();
        }
    }

    public final void detachView() {
        cartItemsUseCase.unsubscribe();
    }

    protected final void onCartItemsChanged(List<OrderAheadCartItem> cartItems) {

        // Sums each item's amount. For example, items of 300 and 450 give 750: with a minimum of
        // 1000 both the total and the minimum message are shown, but a minimum of 750 hides the
        // message because the check is strictly less than.
        long cartTotal = 0L;

        for (final OrderAheadCartItem cartItem : cartItems) {
            cartTotal += cartItem.getAmount().getAmount();
        }

        if (!cartItems.isEmpty()) {
            view.showCartTotal(cartTotal);
            final MonetaryValue dm = deliveryMinimum;

            if (dm != null && cartTotal < dm.getAmount()) {
                view.showDeliveryMinimum(deliveryMinimum);
            } else {
                view.hideDeliveryMinimum();
            }
        } else {
            // An empty cart hides both the footer and the minimum message, even when a minimum is
            // set.
            view.hideCart();
            view.hideDeliveryMinimum();
        }
    }
}
