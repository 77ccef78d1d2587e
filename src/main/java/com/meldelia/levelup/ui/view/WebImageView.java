/*
 * A Volley NetworkImageView under its own type, with both the code and the XML inflation
 * constructors, so layouts can name it directly.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * An image view that shows an image from a URL, loaded through Volley.
 */
public class WebImageView extends NetworkImageView {

    public WebImageView(final Context context) {
        super(context);
    }

    public WebImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
