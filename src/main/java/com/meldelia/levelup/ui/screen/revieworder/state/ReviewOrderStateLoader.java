/*
 * Produces the review order screen's configuration from the repository's order-ahead configuration
 * and a fixed set of default settings. loadOrderState takes only the first configuration emitted,
 * turns it into a tip state, and then wraps that tip state together with the default flags into a
 * ReviewOrderConfiguration. The work in both map steps runs only when the returned RxJava 1
 * Observable is subscribed.
 */
package com.meldelia.levelup.ui.screen.revieworder.state;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.ui.screen.revieworder.DefaultSettings;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderConfiguration;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderTipState;

public final class ReviewOrderStateLoader {

    private final OrderAheadRepository orderAheadRepository;
    final DefaultSettings defaultSettings;

    public ReviewOrderStateLoader(
            final OrderAheadRepository orderAheadRepository,
            final DefaultSettings defaultSettings) {
        Intrinsics.checkParameterIsNotNull(orderAheadRepository, "orderAheadRepository");
        Intrinsics.checkParameterIsNotNull(defaultSettings, "defaultSettings");
        this.orderAheadRepository = orderAheadRepository;
        this.defaultSettings = defaultSettings;
    }

    /**
     * Builds the review order configuration, choosing the tip state from the order ahead
     * configuration and the default settings.
     */
    public final rx.Observable<ReviewOrderConfiguration> loadOrderState() {
        // first() limits the stream to one value, so later configuration changes produce no new
        // result; if the source completes without emitting, first() signals a
        // NoSuchElementException error.
        final rx.Observable result = this.orderAheadRepository.getConfiguration().first()
                .map(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object value) {
                        final OrderAheadConfiguration it = (OrderAheadConfiguration) value;
                        // A pickup order that does not accept tips gets no tip state; every other
                        // order takes the default. For example, a non-pickup order with
                        // usePercentTip true and defaultPercentTip 15 yields Percent(15).
                        if (it.isPickupOrder() && !it.getTipAccepted()) {
                            return ReviewOrderTipState.None.INSTANCE;
                        }
                        if (defaultSettings.usePercentTip) {
                            return new ReviewOrderTipState.Percent(defaultSettings.defaultPercentTip);
                        }
                        // Reached when percent tips are off in the defaults; the default custom
                        // tip is used as given.
                        return new ReviewOrderTipState.Custom(defaultSettings.defaultCustomTip);
                    }
                })
                .map(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object value) {
                        final ReviewOrderTipState it = (ReviewOrderTipState)value;
                        // Every field except the tip state comes from the defaults, so the
                        // repository only affects the tip choice.
                        return new ReviewOrderConfiguration(
                                defaultSettings.phoneNumberFieldEnabled,
                                defaultSettings.intentError,
                                defaultSettings.readyTimePickerEnabled,
                                defaultSettings.refreshOnReadyDayChange,
                                defaultSettings.refreshOrderOnTipChange,
                                it,
                                defaultSettings.isMultipleCardsEnabled);
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(result, "orderAheadRepository\n   \u2026wOrderConfiguration(it) }");

        return result;
    }
}
