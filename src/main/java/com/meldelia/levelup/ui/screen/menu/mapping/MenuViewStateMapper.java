/*
 * Maps the menu activity's location state to its view state. Fulfillment and location failures get
 * a recovery message, and a found location whose cart holds items gets the cart flag with
 * review-order text. Singleton states are matched by equality and data-carrying ones by type.
 * Denied, LocationNotFound and a found location with an empty cart all yield the same plain state
 * with no message and no cart flag. An unhandled location or cart state raises
 * NoWhenBranchMatchedException.
 */
package com.meldelia.levelup.ui.screen.menu.mapping;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import com.meldelia.levelup.base.state.StateMapper;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.screen.menu.location.LocationState;
import com.meldelia.levelup.ui.screen.menu.view.activity.RecoveryType;
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewState;
import com.meldelia.levelup.ui.text.FlexText;
import com.meldelia.levelup.ui.text.TitleBinder;
import com.meldelia.levelup.domain.usecase.CartUseCase.OrderAheadCartState;

public final class MenuViewStateMapper implements StateMapper {

    /**
     * maps domain model: LocationState -> view model: MenuActivityViewState
     */
    @Override
    public final Object map(Object input) {
        // Any non-LocationState input fails the cast. A null input fails the check, which reports
        // it under the name domainState.
        LocationState locationState = (LocationState) input;
        Intrinsics.checkParameterIsNotNull(locationState, "domainState");
        MessageViewState messageState;
        MenuActivityViewState viewState;
        // InvalidFulfillment gets recovery type CLEAR_CART with a positive-button label, and both
        // the button and the message are set to show.
        if (Intrinsics.areEqual(locationState, LocationState.InvalidFulfillment.INSTANCE)) {
            boolean showButton = true;
            messageState = new MessageViewState(RecoveryType.CLEAR_CART, FlexText.Companion.ofResource(R.string.levelup_order_ahead_clear_cart_positive_button_text),
                    FlexText.Companion.ofResource(R.string.levelup_menu_message_clear_cart_error), showButton, showButton);
            // The same true value fills the first view-state flag. The cart flag stays false and
            // there is no cart text.
            viewState = new MenuActivityViewState(showButton, messageState, false, null, 12);
            return viewState;
        } else if (Intrinsics.areEqual(locationState, LocationState.DeliveryUnavailable.INSTANCE)) {
            // Delivery and pickup failures carry recovery type NONE and no button text, so only
            // the message shows.
            boolean showButton = false;
            boolean showMessage = true;
            messageState = new MessageViewState(RecoveryType.NONE, null, FlexText.Companion.ofResource(R.string.levelup_menu_message_location_delivery_url_error), showButton, showMessage, 10);
            viewState = new MenuActivityViewState(showMessage, messageState, false, null, 12);
            return viewState;
        } else if (locationState instanceof LocationState.LocationNotFound) {
            // LocationNotFound gets the same view state as Denied and as a Found location without cart items:
            // a null message and the cart flag false.
            return new MenuActivityViewState(false, null, false, null, 15);
        } else if (locationState instanceof LocationState.LocationError) {
            boolean showButton = true;
            boolean showMessage = true;
            // A location error is the only case offering RETRY, labelled with the generic retry
            // text.
            messageState = new MessageViewState(RecoveryType.RETRY, FlexText.Companion.ofResource(R.string.levelup_generic_retry),
                    FlexText.Companion.ofResource(R.string.levelup_menu_message_location_error), showButton, showMessage);
            viewState = new MenuActivityViewState(showButton, messageState, false, null, 12);
            return viewState;
        } else if (Intrinsics.areEqual(locationState, LocationState.PickupUnavailable.INSTANCE)) {
            boolean showButton = false;
            boolean showMessage = true;
            messageState = new MessageViewState(RecoveryType.NONE, null, FlexText.Companion.ofResource(R.string.levelup_menu_message_location_pickup_url_error),
                    showButton, showMessage, 2);
            viewState = new MenuActivityViewState(showMessage, messageState, false, null, 12);
            return viewState;
        } else if (Intrinsics.areEqual(locationState, LocationState.Denied.INSTANCE)) {
            return new MenuActivityViewState(false, null, false, null, 15);
        } else if (!(locationState instanceof LocationState.Found)) {
            throw new NoWhenBranchMatchedException();
        } else {
            OrderAheadCartState cartResult = ((LocationState.Found) locationState).cartResult;
            boolean cartContainsItems;
            FlexText text;
            // A cart counts as having items only when it is Loaded and its summary is non-empty.
            // Both an Empty cart and a Loaded cart with an empty summary take the no-button
            // branch.
            if (cartResult instanceof OrderAheadCartState.Empty) {
                cartContainsItems = false;
            } else if (cartResult instanceof OrderAheadCartState.Loaded) {
                // For example, a Loaded cart whose summary lists two items sets the flag true,
                // while one whose summary is empty sets it false.
                cartContainsItems = !cartResult.summary().isEmpty();
            } else {
                throw new NoWhenBranchMatchedException();
            }
            if (cartContainsItems) {
                // The cart state is read again from the Found state, and the review text is
                // formatted from the Loaded summary's total price.
                OrderAheadCartState currentCartResult = ((LocationState.Found) locationState).cartResult;
                if (currentCartResult instanceof OrderAheadCartState.Empty) {
                    text = TitleBinder.empty();
                } else if (currentCartResult instanceof OrderAheadCartState.Loaded) {
                    text = FlexText.Companion.ofResource(R.string.levelup_order_ahead_cart_review_order_format,
                            (MonetaryValue) currentCartResult.summary().totalPrice.getValue());
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                // No message, cart flag true, and the review text set.
                viewState = new MenuActivityViewState(false, null, true, text, 3);
                return viewState;
            } else {
                // An empty cart gives the same plain state as Denied.
                viewState = new MenuActivityViewState(false, null, false, null, 15);
                return viewState;
            }
        }
    }
}
