/*
 * An immutable value for rendering the menu screen: whether loading is disabled, a message,
 * whether the submit button shows, and the button's text. The bitmask constructor fills any
 * flagged field with its default. equals, hashCode and toString cover all four fields.
 */
package com.meldelia.levelup.ui.screen.menu.activity.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.text.FlexText;
import com.meldelia.levelup.ui.text.TitleBinder;

public final class MenuActivityViewState
{
    public final boolean disableLoading;
    public final MessageViewState messageViewState;
    public final boolean showSubmitButton;
    public final FlexText submitButtonText;
    
    private MenuActivityViewState(final boolean disableLoading, final MessageViewState messageViewState, final boolean showSubmitButton, final FlexText submitButtonText) {
        this.disableLoading = disableLoading;
        this.messageViewState = messageViewState;
        this.showSubmitButton = showSubmitButton;
        this.submitButtonText = submitButtonText;
    }
    
    /**
     * Each set bit of {@code defaults} replaces the matching argument with its default value.
     */
    public MenuActivityViewState(final boolean disableLoading, final MessageViewState messageViewState, final boolean showSubmitButton, final FlexText submitButtonText, final int defaults) {
        // Bit 1 resets disableLoading to false, bit 2 replaces the message with a new
        // MessageViewState, bit 4 resets showSubmitButton to false, and bit 8 uses
        // TitleBinder.empty() for the text. For example, with defaults 2 and disableLoading true,
        // disableLoading stays true and only the message is replaced.
        this((defaults & 1) != 0 ? false : disableLoading,
                (defaults & 2) != 0 ? new MessageViewState(null, null, null, false, false, 31) : messageViewState,
                (defaults & 4) != 0 ? false : showSubmitButton,
                (defaults & 8) != 0 ? TitleBinder.empty() : submitButtonText);
    }
    
    public MenuActivityViewState() {
        // Mask 15 sets all four bits, so every passed argument is ignored and all fields get their
        // defaults.
        this(false, null, false, null, 15);
    }
    
    @Override
    public final boolean equals(final Object o) {
        // Returns true for the same reference. Otherwise it needs another MenuActivityViewState
        // whose two booleans match and whose message and button text are equal, compared
        // null-safely.
        if (this != o) {
            int n = 0;
            compare: {
                if (o instanceof MenuActivityViewState) {
                    final MenuActivityViewState other = (MenuActivityViewState)o;
                    if (this.disableLoading == other.disableLoading && Intrinsics.areEqual(this.messageViewState, other.messageViewState) && this.showSubmitButton == other.showSubmitButton && Intrinsics.areEqual(this.submitButtonText, other.submitButtonText)) {
                        n = 1;
                        break compare;
                    }
                }
                n = 0;
            }
            if (n != 0) {
                return true;
            }
            return false;
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        final boolean disableLoading = this.disableLoading;
        // Folds the fields in declaration order with multiplier 31, counting booleans as 1 or 0
        // and null fields as 0. For example, true, null, false, null gives ((1*31+0)*31+0)*31+0 =
        // 29791, so equal states hash alike.
        final int n = (disableLoading ? 1 : 0) * 31;
        final MessageViewState messageViewState = this.messageViewState;
        int hashCode = 0;
        int hashCode2;
        if (messageViewState != null) {
            hashCode2 = messageViewState.hashCode();
        }
        else {
            hashCode2 = 0;
        }
        final int n2 = (n + hashCode2) * 31;
        final boolean showSubmitButton = this.showSubmitButton;
        int n3;
        if ((n3 = (showSubmitButton ? 1 : 0)) != 0) {
            n3 = 1;
        }
        final int n4 = (n2 + n3) * 31;
        final FlexText submitButtonText = this.submitButtonText;
        if (submitButtonText != null) {
            hashCode = submitButtonText.hashCode();
        }
        return n4 + hashCode;
    }
    
    @Override
    public final String toString() {
        // Renders every field by name in declaration order, for example
        // MenuActivityViewState(disableLoading=false, messageViewState=...,
        // showSubmitButton=false, submitButtonText=...).
        final StringBuilder sb = new StringBuilder("MenuActivityViewState(disableLoading=");
        sb.append(this.disableLoading);
        sb.append(", messageViewState=");
        sb.append(this.messageViewState);
        sb.append(", showSubmitButton=");
        sb.append(this.showSubmitButton);
        sb.append(", submitButtonText=");
        sb.append(this.submitButtonText);
        sb.append(")");
        return sb.toString();
    }
}
