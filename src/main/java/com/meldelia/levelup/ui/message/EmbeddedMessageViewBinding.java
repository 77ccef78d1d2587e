package com.meldelia.levelup.ui.message;

import android.view.View;

import com.meldelia.levelup.ui.text.TitleBinder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Configures embedded views with [MessageViewState]. This provides basic
 * support to display a message and an action within an embedded container
 * within a layout.
 */
public final class EmbeddedMessageViewBinding extends MessageViewBinding {
    private final EmbeddedMessageViews views;

    public EmbeddedMessageViewBinding(EmbeddedMessageViews views) {
        Intrinsics.checkParameterIsNotNull(views, "views");
        this.views = views;
    }

    @Override
    public final void bind(final MessageViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        // Hiding the container also hides the button and the text.
        this.views.container.setVisibility(state.showMessage ? View.VISIBLE : View.GONE);
        TitleBinder.bind(this.views.button, state.buttonText);
        this.views.button.setVisibility(state.showButton ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind, so a click reports the argument of the most
        // recently bound state.
        this.views.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EmbeddedMessageViewBinding.this.sendEvent(state.buttonArgument);
            }
        });
        TitleBinder.bind(this.views.messageText, state.messageText);
    }
}
