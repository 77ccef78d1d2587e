package com.meldelia.levelup.ui.message;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * A [View] used as a parent for showing a [Snackbar].
 *
 * @property parentView The parent view used to show a snackbar.
 * @property duration The duration of the snackbar, e.g.
 *                    [Snackbar.LENGTH_SHORT] or [Snackbar.LENGTH_LONG].
 */
public final class SnackbarMessageViews {
    /**
     * Both fields are package-private and mutable, and they hold null and 0 until assigned.
     */
    View parentView;
    int duration;

    /**
     * Equal only with the same parent view instance and the same duration.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SnackbarMessageViews) {
                SnackbarMessageViews that = (SnackbarMessageViews) other;
                if (Intrinsics.areEqual(this.parentView, that.parentView) && this.duration == that.duration) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        View parentView = this.parentView;
        // For example, a parent hash of 10 and a duration of 0 give 310.
        return (parentView != null ? parentView.hashCode() : 0) * 31 + this.duration;
    }

    @Override
    public final String toString() {
        return "SnackbarMessageViews(parentView=" + this.parentView + ", duration=" + this.duration + ")";
    }
}
