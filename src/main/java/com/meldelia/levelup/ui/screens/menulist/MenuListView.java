package com.meldelia.levelup.ui.screens.menulist;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.adapter.MenuListAdapter;

/**
 * A bridge between the presenter and the screen showing the order-ahead menu.
 */
public interface MenuListView {

    /**
     * Shows the list of menu items.
     *
     * @param adapter an adapter of menu list items
     */
    public void showMenu(@NonNull MenuListAdapter adapter);

    /** Shows an error. */
    public void showError();

    /**
     * Sets the action bar title for the menu screen.
     *
     * @param title the title to display
     */
    public void setTitle(@NonNull String title);

    /**
     * Shows a "Review order" button and sets its text to the current cart total.
     *
     * @param cartTotal the current cart total
     */
    public void showCartTotal(long cartTotal);

    /** Hides the cart "Review order" button. */
    public void hideCart();

    /**
     * Shows the delivery minimum message with the given delivery minimum.
     *
     * @param locationDeliveryMinimum the location delivery minimum
     */
    public void showDeliveryMinimum(@NonNull MonetaryValue locationDeliveryMinimum);

    /** Hides the delivery minimum message. */
    public void hideDeliveryMinimum();
}
