/*
 * Turns a fractional progress into the drawable level of the image, so the drawable itself shows
 * how full the gauge is.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A gauge drawn by its image: the image's level follows the progress (a clip or level-list drawable shows
 * the share reached).
 */
public class ImageSequenceGauge extends AppCompatImageView {

    public ImageSequenceGauge(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress the share reached, 0 to 1.
     */
    public void setProgressDecimal(final float progress) {
        // Drawable levels run from 0 to 10000: 0.25 gives 2500, and 1.4 is clamped to 1 and gives
        // 10000.
        setImageLevel(Math.round(Math.max(0f, Math.min(1f, progress)) * 10000));
    }
}
