/*
 * Sets the review order status to a header built from a title, an optional subtitle and an
 * optional icon resource id. This happens after the base update has run, and the items, total and
 * cache key are kept.
 */
package com.meldelia.levelup.ui.screen.revieworder.update;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderStatus;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderViewState;

public final class SectionHeaderUpdate extends UpdateBase {
    private final Integer iconResId;
    private final String subtitle;
    private final String title;

    public SectionHeaderUpdate(String title, String subtitle) {
        // The two-argument form leaves the header without an icon.
        this(title, subtitle, null);
    }

    /**
     * Only the title is checked for null; the subtitle and icon may be null.
     */
    public SectionHeaderUpdate(String title, String subtitle, Integer iconResId) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
    }

    @Override
    public final ReviewOrderViewState update(ReviewOrderViewState viewState) {
        Intrinsics.checkParameterIsNotNull(viewState, "viewState");
        ReviewOrderViewState applyViewState = super.update(viewState);
        return applyViewState.copy(applyViewState.getItems(),
                new ReviewOrderStatus.Header(this.title, this.subtitle, this.iconResId), applyViewState.getTotal(),
                applyViewState.getCacheKey());
    }
}
