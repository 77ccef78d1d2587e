/*
 * Finds views, with the cast to the caller's type done inside the helper.
 */
package com.meldelia.levelup.ui.campaign;

import android.app.Activity;
import android.view.View;

import androidx.annotation.IdRes;

/**
 * Typed view lookups.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * @return the view with the id, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, @IdRes int id) {
        // The cast is unchecked: a view of another type fails with ClassCastException only where
        // the caller assigns it.
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * @return the view with the id.
     * @throws IllegalStateException when the view has none.
     */
    public static <T extends View> T findRequiredView(View parent, @IdRes int id) {
        final T view = findView(parent, id);
        if (view == null) {
            // The message gives the id by its resource name, so the exception shows which id was
            // looked up.
            throw new IllegalStateException("No view with id " + parent.getResources().getResourceName(id));
        }
        return view;
    }
}
