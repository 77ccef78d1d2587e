/*
 * Reads the display density from the context's resources. It falls back to the caller's value when
 * the reported density is zero, negative or NaN, since each of these fails the greater-than-zero
 * test.
 */
package com.meldelia.levelup.core.util;

import android.content.Context;

/**
 * The screen's measures.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * @param context a context.
     * @param defaultDensity the density when the display gives none.
     * @return the display's density (1 for mdpi, 2 for xhdpi...).
     */
    public static float getDensity(final Context context, final float defaultDensity) {
        final float density = context.getResources().getDisplayMetrics().density;
        return density > 0 ? density : defaultDensity;
    }
}
