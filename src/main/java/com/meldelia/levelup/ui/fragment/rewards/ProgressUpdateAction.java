/*
 * Fills the loyalty part of ModularLoyaltyProgressFragment as the subscriber of the zipped
 * observable built in onViewCreated, so it runs once both campaign loads have emitted. It reads
 * the loyalty campaign field matching getLoyaltyType and writes the remaining-progress text, the
 * earn text and the gauge fraction, then calls updateStatusAndProgress for the status part. Last
 * it puts a ModularMerchantRewardsFragment into the reward sheet container, attaches a
 * RewardSheetCallback to that sheet's bottom sheet behavior and shows the fragment's content.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.view.ImageSequenceGauge;

final class ProgressUpdateAction implements rx.functions.Action1 {

    /**
     * Held for as long as the subscription keeps this action; onDestroyView clears that
     * subscription.
     */
    final ModularLoyaltyProgressFragment fragment;

    ProgressUpdateAction(ModularLoyaltyProgressFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The zipped value is always true and is ignored; everything comes from the fragment's fields,
     * which doOnNext set before zip emitted.
     */
    @Override
    public final void call(Object result) {
        TextView fragmentLoyaltyProgressDescription = (TextView) fragment
                .findCachedView(R.id.levelup_modular_loyalty_progress);
        String progressDescription;
        // A null loyalty field gives null text, which a TextView shows as empty.
        switch (fragment.getLoyaltyType()) {
            case ITEM_BASED_LOYALTY_V1:
                if (fragment.itemBasedLoyalty != null) {
                    // Example: an item campaign needing 10 items with 7 recorded shows 3 as the
                    // count still to go.
                    progressDescription = fragment.getString
                            (R.string.levelup_loyalty_progress_item_based_format,
                                    fragment.itemBasedLoyalty.getRewardTitle(),
                                    String.valueOf((fragment.itemBasedLoyalty.getRequiredItemCount()
                                            - fragment.itemBasedLoyalty.getProgressItemCount())));
                } else {
                    progressDescription = null;
                }
                break;
            case SPEND_BASED_LOYALTY_V1:
                if (fragment.spendBasedLoyalty != null) {
                    // Example: required spend 1000 and progress 250 give a remaining MonetaryValue
                    // of 750, formatted with its currency symbol.
                    MonetaryValue amountRemaining = new MonetaryValue
                            (fragment.spendBasedLoyalty.getRequiredSpendAmount().getAmount() -
                                    fragment.spendBasedLoyalty.getProgressAmount().getAmount());
                    progressDescription = fragment.getString(
                            R.string.levelup_loyalty_progress_spend_based_format,
                            amountRemaining.getFormattedAmountWithCurrencySymbol(
                                    fragment.requireContext()));
                } else {
                    progressDescription = null;
                }
                break;
            case VISIT_BASED_LOYALTY_V1:
                if (fragment.visitBasedLoyalty != null) {
                    progressDescription = fragment.getString
                            (R.string.levelup_loyalty_progress_visit_based_format,
                                    String.valueOf(
                                            (fragment.visitBasedLoyalty.getRequiredVisitCount()
                                                    - fragment.visitBasedLoyalty.getProgressVisitCount()
                                            )));
                } else {
                    progressDescription = null;
                }
                break;
            default:
                throw new IllegalStateException(
                        "Unknown loyalty campaign type: " + fragment.getLoyaltyType());
        }
        fragmentLoyaltyProgressDescription.setText(progressDescription);
        TextView fragmentLoyaltySpendEarnDescription = (TextView) fragment
                .findCachedView(R.id.levelup_modular_loyalty_spend_earn);
        String rewardDescription;
        // The earn text states the campaign's threshold and reward, with amounts formatted by
        // getFormattedCentStrippedAmountWithCurrencySymbol rather than the format used for the
        // remaining amount.
        switch (fragment.getLoyaltyType()) {
            case ITEM_BASED_LOYALTY_V1:
                if (fragment.itemBasedLoyalty != null) {
                    rewardDescription = fragment.getString
                            (R.string.levelup_loyalty_item_based_spend_earn_format,
                                    String.valueOf(fragment.itemBasedLoyalty.getRequiredItemCount()),
                                    fragment.itemBasedLoyalty.getRequiredItemPlural());
                } else {
                    rewardDescription = null;
                }
                break;
            case SPEND_BASED_LOYALTY_V1:
                if (fragment.spendBasedLoyalty != null) {
                    rewardDescription = fragment.getString
                            (R.string.levelup_loyalty_spend_based_spend_earn_format,
                                    fragment.spendBasedLoyalty
                                            .getRequiredSpendAmount()
                                            .getFormattedCentStrippedAmountWithCurrencySymbol(
                                                    fragment.requireContext()),
                                    fragment.spendBasedLoyalty
                                            .getEarnAmount()
                                            .getFormattedCentStrippedAmountWithCurrencySymbol(
                                                    fragment.requireContext()));
                } else {
                    rewardDescription = null;
                }
                break;
            case VISIT_BASED_LOYALTY_V1:
                if (fragment.visitBasedLoyalty != null) {
                    rewardDescription = fragment.getString
                            (R.string.levelup_loyalty_visit_based_spend_earn_format,
                                    String.valueOf(
                                            fragment.visitBasedLoyalty
                                                    .getRequiredVisitCount()),
                                    fragment.visitBasedLoyalty
                                            .getEarnAmount()
                                            .getFormattedCentStrippedAmountWithCurrencySymbol(
                                                    fragment.requireContext()));
                } else {
                    rewardDescription = null;
                }
                break;
            default:
                throw new IllegalStateException(
                        "Unknown loyalty campaign type: " + fragment.getLoyaltyType());
        }
        fragmentLoyaltySpendEarnDescription.setText(rewardDescription);

        ImageSequenceGauge loyaltyProgressGauge = (ImageSequenceGauge) fragment
                .findCachedView(R.id.levelup_loyalty_progress);
        // The gauge takes a fraction, not a percentage: 7 of 10 items gives 0.7 and 250 of 1000
        // spent gives 0.25. The division is done in float, so a required value of zero yields
        // infinity or NaN and throws nothing.
        float progress;
        switch (fragment.getLoyaltyType()) {
            case ITEM_BASED_LOYALTY_V1:
                if (fragment.itemBasedLoyalty != null) {
                    progress = (float) fragment.itemBasedLoyalty.getProgressItemCount()
                            / fragment.itemBasedLoyalty.getRequiredItemCount();
                } else {
                    progress = 0;
                }
                break;
            case SPEND_BASED_LOYALTY_V1:
                if (fragment.spendBasedLoyalty != null) {
                    progress = (float)
                            fragment.spendBasedLoyalty.getProgressAmount().getAmount() /
                            (float) fragment.spendBasedLoyalty.getRequiredSpendAmount().getAmount();
                } else {
                    progress = 0;
                }
                break;
            case VISIT_BASED_LOYALTY_V1:
                if (fragment.visitBasedLoyalty != null) {
                    progress = (float) fragment.visitBasedLoyalty.getProgressVisitCount()
                            / fragment.visitBasedLoyalty.getRequiredVisitCount();
                } else {
                    progress = 0;
                }
                break;
            default:
                throw new IllegalStateException(
                        "Unknown loyalty campaign type: " + fragment.getLoyaltyType());
        }
        loyaltyProgressGauge.setProgressDecimal(progress);
        // Runs in the same main-thread call after the loyalty views are set, so both halves are
        // filled before the content is shown.
        fragment.updateStatusAndProgress();
        // commitAllowingStateLoss lets the replace go through even after the fragment manager has
        // saved its state; each call puts a fresh rewards fragment into the container.
        fragment.requireFragmentManager().beginTransaction().replace(
                R.id.levelup_modular_loyalty_reward_sheet,
                new ModularMerchantRewardsFragment()
        ).commitAllowingStateLoss();
        // BottomSheetBehavior.from throws unless the sheet's layout params carry a
        // BottomSheetBehavior.
        FrameLayout rewardSheet = (FrameLayout) fragment.findCachedView(R.id.levelup_modular_loyalty_reward_sheet);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(rewardSheet);
        bottomSheetBehavior.setBottomSheetCallback(new RewardSheetCallback(fragment));
        // Shows the content only now that every view has been filled.
        ModularLoyaltyProgressFragment.refreshFragment(fragment);
    }
}
