package com.meldelia.levelup.ui.screen.menu.mapping;

import c.d.b.i;
import c.g_2;

import com.meldelia.levelup.base.state.StateMapper;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.screen.menu.location.LocationState;
import com.meldelia.levelup.ui.screen.menu.view.activity.RecoveryType;
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewState;
import com.meldelia.levelup.ui.text.FlexText;
import com.meldelia.levelup.ui.text.FlexTexts;
import com.meldelia.levelup.usecase.orderahead.cart.OrderAheadCartState;

/**
 * Maps LocationState to MenuActivityViewState. Each known state yields a fixed view state, and an
 * unrecognised LocationState subtype ends in a throw rather than a fallback.
 */
public final class MenuViewStateMapper implements StateMapper {

    /**
     * maps domain model: LocationState -> view model: MenuActivityViewState
     */
    @Override
    public final Object map(Object input) {
        LocationState locationState = (LocationState) input;
        i.b(locationState, "domainState");
        MessageViewState messageState;
        MenuActivityViewState viewState;
        if (i.a(locationState, LocationState.Loading.INSTANCE)) {
            boolean showProgress = true;
            messageState = new MessageViewState(RecoveryType.CLEAR_CART, FlexText.Companion.fromResource(R.string.levelup_order_ahead_clear_cart_positive_button_text),
                    FlexText.Companion.fromResource(R.string.levelup_menu_message_clear_cart_error), showProgress, showProgress);
            viewState = new MenuActivityViewState(showProgress, messageState, false, null, 12);
            return viewState;
        } else if (i.a(locationState, LocationState.Unavailable.INSTANCE)) {
            boolean showProgress = false;
            boolean showMessage = true;
            messageState = new MessageViewState(RecoveryType.NONE, null, FlexText.Companion.fromResource(R.string.levelup_menu_message_location_delivery_url_error), showProgress, showMessage, 10);
            viewState = new MenuActivityViewState(showMessage, messageState, false, null, 12);
            return viewState;
        } else if (locationState instanceof LocationState.Ready) {
            // Ready gets the same view state as Denied and as a Found location without cart items:
            // a null message and the cart flag false.
            return new MenuActivityViewState(false, null, false, null, 15);
        } else if (locationState instanceof LocationState.Failure) {
            boolean showProgress = true;
            boolean showMessage = true;
            messageState = new MessageViewState(RecoveryType.RETRY, FlexText.Companion.fromResource(R.string.levelup_generic_retry),
                    FlexText.Companion.fromResource(R.string.levelup_menu_message_location_error), showProgress, showMessage);
            viewState = new MenuActivityViewState(showProgress, messageState, false, null, 12);
            return viewState;
        } else if (i.a(locationState, LocationState.Disabled.INSTANCE)) {
            boolean showProgress = false;
            boolean showMessage = true;
            messageState = new MessageViewState(RecoveryType.NONE, null, FlexText.Companion.fromResource(R.string.levelup_menu_message_location_pickup_url_error),
                    showProgress, showMessage, 2);
            viewState = new MenuActivityViewState(showMessage, messageState, false, null, 12);
            return viewState;
        } else if (i.a(locationState, LocationState.Denied.INSTANCE)) {
            return new MenuActivityViewState(false, null, false, null, 15);
        } else if (!(locationState instanceof LocationState.Found)) {
            throw new g_2();
        } else {
            OrderAheadCartState cartResult = ((LocationState.Found) locationState).cartResult;
            boolean cartContainsItems;
            FlexText text;
            // A cart counts as having items only when it is Present and its summary is non-empty.
            // Both an Empty cart and a Present cart with an empty summary take the no-button
            // branch.
            if (cartResult instanceof OrderAheadCartState.Empty) {
                cartContainsItems = false;
            } else if (cartResult instanceof OrderAheadCartState.Present) {
                cartContainsItems = !cartResult.summary().isEmpty();
            } else {
                throw new g_2();
            }
            if (cartContainsItems) {
                OrderAheadCartState currentCartResult = ((LocationState.Found) locationState).cartResult;
                if (currentCartResult instanceof OrderAheadCartState.Empty) {
                    text = FlexTexts.empty();
                } else if (currentCartResult instanceof OrderAheadCartState.Present) {
                    // The review-order text is formatted with the cart total. The total's value()
                    // must be a MonetaryValue, or the cast throws ClassCastException.
                    text = FlexText.Companion.fromResource(R.string.levelup_order_ahead_cart_review_order_format,
                            (MonetaryValue) currentCartResult.summary().total.value());
                } else {
                    throw new g_2();
                }
                // Only this path sets the cart flag to true and supplies button text.
                viewState = new MenuActivityViewState(false, null, true, text, 3);
                return viewState;
            } else {
                viewState = new MenuActivityViewState(false, null, false, null, 15);
                return viewState;
            }
        }
    }
}
