package com.meldelia.levelup.ui.message;

import android.view.View;
import android.widget.TextView;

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
        EmbeddedMessageViews $this$run = this.views;
        // 0 is View.VISIBLE and 8 is View.GONE. Hiding the container also hides the button and the
        // text.
        $this$run.container.setVisibility(state.showMessage ? 0 : 8);
        TitleBinder.bind((TextView) $this$run.button, state.buttonText);
        $this$run.button.setVisibility(state.showButton ? 0 : 8);
        // The listener is replaced on each bind, so a click reports the argument of the most
        // recently bound state.
        $this$run.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EmbeddedMessageViewBinding.this.sendEvent(state.buttonArgument);
            }
        });
        TitleBinder.bind($this$run.messageText, state.messageText);
    }
}
