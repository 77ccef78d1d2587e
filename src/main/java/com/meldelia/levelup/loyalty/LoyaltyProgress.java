package com.meldelia.levelup.loyalty;

import android.content.Context;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.R;

/**
 * Maintains the loyalty progress state.
 */
public final class LoyaltyProgress {

    public final Loyalty loyalty;
    private final long potentialCreditAmount;
    public final long spendRemaining;
    public final long shouldSpend;
    public final long totalVolume;
    public final String currencySymbol;
    public final float progressFraction;
    public final long willEarn;
    public final int[] thresholds;
    public final Context appContext;
    public final float loyaltyProgressFraction;
    public final long loyaltyTotalVolume;

    /**
     * @param context android context
     * @param loyalty object with loyalty information
     */
    public LoyaltyProgress(final Context context, final Loyalty loyalty, final Loyalty userLoyalty) {

        // The application context is kept rather than the caller's context, so this object does
        // not hold on to a shorter-lived context.
        appContext = context.getApplicationContext();
        this.loyalty = loyalty;

        thresholds = appContext.getResources()
                .getIntArray(R.array.rewards_reward_thresholds);

        // loyalty and its potential credit must be non-null, or construction throws a
        // NullPointerException.
        currencySymbol = this.loyalty.getPotentialCredit()
                .getCurrencySymbol();
        spendRemaining = this.loyalty.getSpendRemaining()
                .getAmount();
        potentialCreditAmount = this.loyalty.getPotentialCredit()
                .getAmount();
        shouldSpend = this.loyalty.getShouldSpend()
                .getAmount();
        willEarn = this.loyalty.getWillEarn()
                .getAmount();
        // The percentage is turned into a fraction, for example 75 becomes 0.75.
        progressFraction = this.loyalty.getProgressPercentage() / 100f;
        totalVolume = this.loyalty.getTotalVolume()
                .getAmount();
        // With no user loyalty, the user's fraction and volume are both 0.
        if (userLoyalty != null) {
            loyaltyProgressFraction = userLoyalty.getProgressPercentage() / 100f;
            loyaltyTotalVolume = userLoyalty.getTotalVolume()
                    .getAmount();
        } else {
            loyaltyProgressFraction = 0;
            loyaltyTotalVolume = 0;
        }
    }

    public LoyaltyProgress(final Context context, final Loyalty loyalty) {
        this(context, loyalty, null);
    }

    /**
     * Gets the formatted amount of potential credit from the {@link Loyalty}
     * object.
     *
     * @return the formatted amount of potential credit.
     */
    public final String formatPotentialCredit() {
        return MonetaryValue.getFormattedMoney(appContext, currencySymbol, potentialCreditAmount);
    }

    /**
     * @param value the value to look up
     * @param thresholds the thresholds to compare against
     * @return the index of the last threshold that {@code value} reaches, or {@code 0} if none.
     */
    public static int findThresholdIndex(final long value, final int[] thresholds) {
        // Every threshold is scanned and the last index reached wins, so the array need not be
        // sorted. For thresholds {0, 500, 1000} and value 700, the result is 1. A value below all
        // thresholds, or an empty array, gives 0, the same as reaching only index 0.
        int reward = 0; // by default
        for (int i = 0; i < thresholds.length; ++i) {
            if (value >= thresholds[i]) {
                reward = i;
            }
        }
        return reward;
    }
}
