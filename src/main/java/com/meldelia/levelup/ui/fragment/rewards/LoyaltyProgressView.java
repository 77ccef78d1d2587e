/*
 * Shows loyalty progress as a horizontal bar from 0 to 100. setProgress(LoyaltyProgress) turns the
 * two fractions into whole percents for the bar's two layers, then sets the content description.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.meldelia.levelup.loyalty.LoyaltyProgress;

/**
 * A bar of the user's progress to the next credit: the new progress, over the previous one as the
 * secondary progress. Its description names the credit.
 */
public class LoyaltyProgressView extends ProgressBar {

    public LoyaltyProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_Material_ProgressBar_Horizontal);
        // setProgress multiplies the fractions by 100, so the maximum has to stay 100.
        setMax(100);
    }

    /**
     * @param progress the progress to show.
     */
    public void setProgress(final LoyaltyProgress progress) {
        // Math.round turns a fraction of 0.456 into 46. The secondary layer is set first and is
        // drawn behind the primary one.
        setSecondaryProgress(Math.round(progress.loyaltyProgressFraction * 100));
        setProgress(Math.round(progress.progressFraction * 100));
        setContentDescription(progress.formatPotentialCredit());
    }
}
