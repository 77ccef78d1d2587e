/*
 * Reads the review-order screen's settings from resources into final fields, once, through
 * ReviewOrderDependencies. ReviewOrderViewModel hands the object to ReviewOrderStateLoader. The
 * values stay fixed for the life of the object, so only a new instance sees changed resources.
 */
package com.meldelia.levelup.ui.screen.revieworder;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderDependencies;

/**
 * The review-order screen's settings, from the app's resources: the default tip and what the screen offers.
 */
public final class DefaultSettings {
    public final boolean usePercentTip;
    public final int defaultPercentTip;
    /** In cents. */
    public final long defaultCustomTip;
    public final boolean phoneNumberFieldEnabled;
    public final boolean intentError;
    public final boolean readyTimePickerEnabled;
    public final boolean refreshOnReadyDayChange;
    public final boolean refreshOrderOnTipChange;
    public final boolean isMultipleCardsEnabled;

    public DefaultSettings(final ReviewOrderDependencies dependencies) {
        usePercentTip = dependencies.getBooleanResource(R.bool.levelup_order_ahead_review_order_use_percent_tip);
        defaultPercentTip = dependencies.getIntegerResource(R.integer.levelup_order_ahead_review_order_default_tip_percent);
        // An integer resource widened to long and taken as cents.
        defaultCustomTip = dependencies.getIntegerResource(R.integer.levelup_order_ahead_review_order_default_custom_tip);
        phoneNumberFieldEnabled =
                dependencies.getBooleanResource(R.bool.levelup_order_ahead_review_order_phone_number_field_enabled);
        intentError = dependencies.getBooleanResource(R.bool.levelup_order_ahead_review_order_intent_error);
        readyTimePickerEnabled =
                dependencies.getBooleanResource(R.bool.levelup_order_ahead_review_order_ready_time_enabled);
        refreshOnReadyDayChange =
                dependencies.getBooleanResource(R.bool.levelup_order_ahead_review_order_refresh_on_ready_day_change);
        refreshOrderOnTipChange =
                dependencies.getBooleanResource(R.bool.levelup_order_ahead_review_order_refresh_on_tip_change);
        isMultipleCardsEnabled = dependencies.getBooleanResource(R.bool.levelup_order_ahead_multiple_cards_enabled);
    }
}
