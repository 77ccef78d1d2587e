package com.meldelia.levelup.ui.message;

import com.meldelia.levelup.ui.text.FlexText;
import com.meldelia.levelup.ui.text.TitleBinder;

import kotlin.jvm.internal.Intrinsics;

/**
 * The states of an embedded message, with support for text and an action.
 *
 * @property buttonArgument The argument passed to the binding's action
 *                          when the button is pressed.
 * @property buttonText Optional title of a button for the call-to-action.
 * @property messageText The headline of the message.
 * @property showButton Whether to show this button, if [showMessage] is
 *                      `true`. (This is overridden by [showMessage] if
 *                      `false`.)
 * @property showMessage Whether to show the message--this is used to
 *                       show or hide the container view that holds the
 *                       message and button, but has no impact on the
 *                       other views directly.
 */
public final class MessageViewState {
    final Object buttonArgument;
    final FlexText buttonText;
    final FlexText messageText;
    final boolean showButton;
    final boolean showMessage;

    /**
     * buttonArgument may be null. Neither text may be null.
     */
    public MessageViewState(Object buttonArgument, FlexText buttonText, FlexText messageText, boolean showButton, boolean showMessage) {
        Intrinsics.checkParameterIsNotNull(buttonText, "buttonText");
        Intrinsics.checkParameterIsNotNull(messageText, "messageText");
        this.buttonArgument = buttonArgument;
        this.buttonText = buttonText;
        this.messageText = messageText;
        this.showButton = showButton;
        this.showMessage = showMessage;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public MessageViewState(Object buttonArgument, FlexText buttonText, FlexText messageText, boolean showButton, boolean showMessage, int defaultsMask) {
        // Bit 1 sets buttonArgument to null. Bits 2 and 4 set buttonText and messageText to
        // TitleBinder.empty(). Bits 8 and 16 set showButton and showMessage to false. For example,
        // mask 6 keeps the argument and flags but empties both texts.
        this((defaultsMask & 1) != 0 ? null : buttonArgument,
                (defaultsMask & 2) != 0 ? TitleBinder.empty() : buttonText,
                (defaultsMask & 4) != 0 ? TitleBinder.empty() : messageText,
                (defaultsMask & 8) != 0 ? false : showButton,
                (defaultsMask & 16) != 0 ? false : showMessage);
    }

    public MessageViewState() {
        // 31 sets all five bits, so the null texts passed here are replaced before the primary
        // constructor's null checks.
        this(null, null, null, false, false, 31);
    }

    /**
     * Value equality over all five fields. buttonArgument is compared with its own equals.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MessageViewState) {
                MessageViewState that = (MessageViewState) other;
                if (Intrinsics.areEqual(this.buttonArgument, that.buttonArgument) && Intrinsics.areEqual(this.buttonText, that.buttonText) && Intrinsics.areEqual(this.messageText, that.messageText) && this.showButton == that.showButton && this.showMessage == that.showMessage) {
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
        Object buttonArgument = this.buttonArgument;
        int result = (buttonArgument != null ? buttonArgument.hashCode() : 0) * 31;
        FlexText text = this.buttonText;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.messageText;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        result = (result + (this.showButton ? 1 : 0)) * 31;
        return result + (this.showMessage ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "MessageViewState(buttonArgument=" + this.buttonArgument + ", buttonText=" + this.buttonText + ", messageText=" + this.messageText + ", showButton=" + this.showButton + ", showMessage=" + this.showMessage + ")";
    }
}
