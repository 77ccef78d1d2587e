package com.meldelia.levelup.ui.message;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A set of [View]s that may be used for displaying a message with
 * an optional call to action (that is, a button). When the container
 * is hidden, the other views are hidden as well.
 *
 * @property container The outermost container [ViewGroup] that contains
 *                     the other views.
 * @property messageText A short message.
 * @property button Used for displaying a call-to-action.
 */
public final class EmbeddedMessageViews {
    final ViewGroup container;
    final TextView messageText;
    final Button button;

    public EmbeddedMessageViews(ViewGroup container, TextView messageText, Button button) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(messageText, "messageText");
        Intrinsics.checkParameterIsNotNull(button, "button");
        this.container = container;
        this.messageText = messageText;
        this.button = button;
    }

    /**
     * Views do not override equals, so two instances are equal only when they hold the same three
     * view objects.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EmbeddedMessageViews) {
                EmbeddedMessageViews that = (EmbeddedMessageViews) other;
                if (Intrinsics.areEqual(this.container, that.container) && Intrinsics.areEqual(this.messageText, that.messageText) && Intrinsics.areEqual(this.button, that.button)) {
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
        ViewGroup container = this.container;
        int result = (container != null ? container.hashCode() : 0) * 31;
        TextView messageText = this.messageText;
        result = (result + (messageText != null ? messageText.hashCode() : 0)) * 31;
        Button button = this.button;
        return result + (button != null ? button.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "EmbeddedMessageViews(container=" + this.container + ", messageText=" + this.messageText + ", button=" + this.button + ")";
    }
}
