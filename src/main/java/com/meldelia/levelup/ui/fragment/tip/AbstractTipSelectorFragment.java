/*
 * Base class for tip controls. It shows the tip in one label and leaves the unit and wording to
 * subclasses through formatTip. onViewCreated fills the label with formatTip(0), and onTipSelected
 * rewrites it for each new value. handleBackPressed and onUserLeaveHint are hooks with defaults
 * that a host can call.
 */
package com.meldelia.levelup.ui.fragment.tip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;

import com.meldelia.levelup.ui.R;

/**
 * A control for the tip of the payment code. Its layout shows the chosen tip, no tip at first, in
 * {@code R.id.levelup_tip_label}.
 */
public abstract class AbstractTipSelectorFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.levelup_tip_label)).setText(formatTip(0));
    }

    /**
     * @return true if the selector used the Back press. By default it does not.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * The user is leaving the screen. By default nothing changes.
     */
    public void onUserLeaveHint() {
        // No-op by default.
    }

    /**
     * Shows the chosen tip; subclasses hand it on.
     *
     * @param value the tip in the selector's unit.
     */
    public void onTipSelected(final int value) {
        // requireView throws before onCreateView or after the view is destroyed, so this must only
        // be called while the view exists.
        final TextView label = requireView().findViewById(R.id.levelup_tip_label);
        label.setText(formatTip(value));
    }

    /**
     * @param value the tip in the selector's unit.
     * @return the tip as the label shows it.
     */
    protected abstract String formatTip(int value);
}
