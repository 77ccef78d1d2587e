/*
 * Shows a message state as a snackbar on a parent view. Each bind with showMessage set makes and
 * shows a new snackbar, and with showButton also set it adds an action whose click sends the
 * state's button argument as this binding's event. A state with showMessage false shows nothing
 * and leaves any snackbar already on screen alone.
 */
package com.meldelia.levelup.ui.message;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class SnackbarMessageViewBinding extends MessageViewBinding {
    private final SnackbarMessageViews views;

    public SnackbarMessageViewBinding(SnackbarMessageViews views) {
        Intrinsics.checkParameterIsNotNull(views, "views");
        this.views = views;
    }

    @Override
    public final void bind(final MessageViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        if (state.showMessage) {
            Context context = this.views.parentView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            Snackbar snackbar = Snackbar.make(this.views.parentView, state.messageText.resolve(context), this.views.duration);
            Intrinsics.checkExpressionValueIsNotNull(snackbar, "Snackbar.make(\n         \u2026 views.duration\n        )");
            // showButton is read only inside the showMessage branch, so it has no effect when the
            // message is hidden.
            if (state.showButton) {
                snackbar.setAction(state.buttonText.resolve(context), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SnackbarMessageViewBinding.this.sendEvent(state.buttonArgument);
                    }
                });
            }
            snackbar.show();
        }
    }
}
