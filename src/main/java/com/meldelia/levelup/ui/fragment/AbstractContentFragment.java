package com.meldelia.levelup.ui.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.ViewUtil;

/**
 * Base {@code Fragment} that switches between a main content view and a progress spinner.
 */
public abstract class AbstractContentFragment extends Fragment {
    /**
     * Whether the main content view should be shown.
     * 
     * @param show <code>true</code> if the main content view should be shown
     */
    public void setContentShown(final boolean show) {
        final View content = ViewUtil.findView(getView(), R.id.levelup_fragment_content);
        final View spinner = ViewUtil.findView(getView(), android.R.id.progress);

        final boolean isContentHidden = content.getVisibility() != View.VISIBLE;
        final boolean isSpinnerHidden = spinner.getVisibility() != View.VISIBLE;

        int spinnerAnimation = android.R.anim.fade_in;
        int contentAnimation = android.R.anim.fade_out;

        int spinnerVisibility = View.VISIBLE;
        int contentVisibility = View.GONE;

        boolean shouldAnimate = false;

        // The fade runs only when the target view was not already visible, so repeated calls with
        // the same value do not replay it.
        if (show) {
            // we should show content
            if (isContentHidden) {
                shouldAnimate = true;
            }
            spinnerAnimation = android.R.anim.fade_out;
            contentAnimation = android.R.anim.fade_in;

            spinnerVisibility = View.GONE;
            contentVisibility = View.VISIBLE;
        } else {
            // we should show the spinner
            if (isSpinnerHidden) {
                shouldAnimate = true;
            }
        }

        // The levelup_test flag turns animations off. Without a fade, any running animation is
        // cleared and the visibility changes at once.
        if (shouldAnimate && !getResources().getBoolean(R.bool.levelup_test)) {
            spinner.startAnimation(AnimationUtils.loadAnimation(getActivity(), spinnerAnimation));
            content.startAnimation(AnimationUtils.loadAnimation(getActivity(), contentAnimation));
        } else {
            spinner.clearAnimation();
            content.clearAnimation();
        }

        spinner.setVisibility(spinnerVisibility);
        content.setVisibility(contentVisibility);
    }

}
