/*
 * Serves as the single point for attaching base contexts: wrap hands back the very object it
 * receives and adds no configuration or resources.
 */
package com.meldelia.levelup.core.util;

import android.content.Context;

/**
 * Context helpers.
 */
public final class ContextUtil {

    private ContextUtil() {
    }

    /**
     * Wraps an activity's base context. The app adds no wrapping of its own, so the context is
     * returned as given.
     *
     * @param context the base context.
     * @return the context to attach.
     */
    public static Context wrap(final Context context) {
        return context;
    }
}
