/*
 * Keeps the text it last encoded and displays the bitmap that a QrCodeLoader draws for that text.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meldelia.levelup.ui.loader.QrCodeLoader;

/**
 * Shows a text as a QR code.
 */
public class QrCodeView extends AppCompatImageView {

    /**
     * The pixel size the loader is asked to draw, not the size of the view. The ImageView scales
     * the bitmap according to its scale type.
     */
    private static final int SIZE_PX = 400;

    private String text;

    public QrCodeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param text the text to show.
     * @param loader draws it.
     */
    public void loadQrCode(final String text, final QrCodeLoader loader) {
        this.text = text;
        setImageBitmap(loader.load(text, SIZE_PX));
    }

    /**
     * @return the text shown, or null.
     */
    public String getText() {
        return text;
    }
}
