/*
 * Sets the order banner's message view to GONE once an animation ends, so the banner stops taking
 * up space. OrderBannerFragment attaches it to the banner's slide-up animation, and only the end
 * callback does anything.
 */
package com.meldelia.levelup.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

import org.jetbrains.annotations.NotNull;

/**
 * Hides the banner when the animation ends.
 */
public final class HideBannerAnimationListener extends OrderBannerFragment.EmptyAnimationListener {
    final OrderBannerFragment fragment;

    HideBannerAnimationListener(OrderBannerFragment orderBannerFragment) {
        this.fragment = orderBannerFragment;
    }

    @Override
    public final void onAnimationEnd(@NotNull Animation animation) {
        OrderBannerFragment.messageViewOf(this.fragment).setVisibility(View.GONE);
    }
}
