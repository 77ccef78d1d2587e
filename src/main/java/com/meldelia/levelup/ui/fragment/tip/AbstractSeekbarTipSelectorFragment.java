/*
 * Lets the user pick a tip percent with a seek bar, whose progress value is the percent itself.
 * Only the user's drags reach onTipSelected, which updates the label. Subclasses build the Tip
 * from a percent through createTip.
 */
package com.meldelia.levelup.ui.fragment.tip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.model.tip.PercentageTip;
import com.meldelia.levelup.core.model.tip.Tip;
import com.meldelia.levelup.ui.R;

/**
 * A seek bar for a tip in percent (0 to its layout's maximum).
 */
public abstract class AbstractSeekbarTipSelectorFragment extends AbstractTipSelectorFragment {

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_tip_seekbar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SeekBar seekBar = view.findViewById(R.id.levelup_tip_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
                // Changes made in code, such as setProgress, report fromUser as false, so they do
                // not count as a choice.
                if (fromUser) {
                    // This is called on every step of a drag, so the label follows the thumb.
                    onTipSelected(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar bar) {
                // Only the chosen value counts.
            }

            @Override
            public void onStopTrackingTouch(final SeekBar bar) {
                // Only the chosen value counts.
            }
        });
    }

    /**
     * @param percent the percent chosen.
     * @return the tip.
     */
    public abstract Tip<PercentageTip> createTip(int percent);

    @Override
    protected String formatTip(final int percent) {
        // The raw progress value goes straight into the format string: 15 means 15 percent.
        return getString(R.string.levelup_tip_percent_format, percent);
    }
}
