/*
 * Stacks a WebImageView and a caption at its bottom in a FrameLayout. Callers load the image
 * through getWebImageView and show the caption with setOverlayTitle.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An image from a URL with a title over its bottom.
 */
public class WebImageViewWithOverlay extends FrameLayout {

    private final WebImageView webImageView;

    private final TextView overlay;

    public WebImageViewWithOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        webImageView = new WebImageView(context);
        addView(webImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new TextView(context);
        // A translucent black band with white centered text, so the title stays readable over any
        // image. An alpha of 0x99 is about 60 percent opacity.
        overlay.setBackgroundColor(0x99000000);
        overlay.setTextColor(0xFFFFFFFF);
        overlay.setGravity(Gravity.CENTER);
        // Hidden until setOverlayTitle is called, which makes it visible even for an empty title.
        overlay.setVisibility(GONE);
        // Added after the image so it draws over it; the band is only as tall as its text.
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public WebImageView getWebImageView() {
        return webImageView;
    }

    /**
     * @param title the title shown over the image.
     */
    public void setOverlayTitle(final String title) {
        overlay.setText(title);
        overlay.setVisibility(VISIBLE);
    }
}
