package com.meldelia.levelup.ui.screen.menu.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.message.EmbeddedMessageViews;

/** A collection of the Activity views. */
public final class MenuActivityViews {

    /** The entire activity. */
    final ViewGroup container;

    /** The menu content. */
    private final ViewGroup content;

    /** The footer panel. */
    final ViewGroup footer;

    /** The loading view. */
    final View loading;

    /** The message container and callback views. */
    public final EmbeddedMessageViews messageViews;

    /** The review order button. */
    final Button reviewOrderButton;

    /**
     * Creates the collection of the Activity views.
     *
     * @param container the entire activity
     * @param content the menu content
     * @param footer the footer panel
     * @param loading the loading view
     * @param messageViews the message container and callback views
     * @param reviewOrderButton the review order button
     */
    public MenuActivityViews(
            final ViewGroup container,
            final ViewGroup content,
            final ViewGroup footer,
            final View loading,
            final EmbeddedMessageViews messageViews,
            final Button reviewOrderButton) {

        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(footer, "footer");
        Intrinsics.checkParameterIsNotNull(loading, "loading");
        Intrinsics.checkParameterIsNotNull(messageViews, "messageViews");
        Intrinsics.checkParameterIsNotNull(reviewOrderButton, "reviewOrderButton");

        this.container = container;
        this.content = content;
        this.footer = footer;
        this.loading = loading;
        this.messageViews = messageViews;
        this.reviewOrderButton = reviewOrderButton;
    }

    @Override
    public final boolean equals(Object o) {
        // The same instance is always equal; otherwise all six fields must match.
        if (this != o) {
            if (o instanceof MenuActivityViews) {
                MenuActivityViews other = (MenuActivityViews) o;
                if (Intrinsics.areEqual(container, other.container) && Intrinsics.areEqual(content, other.content) && Intrinsics.areEqual(footer, other.footer)
                        && Intrinsics.areEqual(loading, other.loading) && Intrinsics.areEqual(messageViews, other.messageViews)
                        && Intrinsics.areEqual(reviewOrderButton, other.reviewOrderButton)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Multiplier 31 over the six fields in declaration order; a null field adds 0. With field
        // hashes 1 to 6: ((((1*31+2)*31+3)*31+4)*31+5)*31+6 = 30569571. Larger values wrap on int
        // overflow.
        int result = (container != null ? container.hashCode() : 0) * 31;
        result = (result + (content != null ? content.hashCode() : 0)) * 31;
        result = (result + (footer != null ? footer.hashCode() : 0)) * 31;
        result = (result + (loading != null ? loading.hashCode() : 0)) * 31;
        result = (result + (messageViews != null ? messageViews.hashCode() : 0)) * 31;
        return result + (reviewOrderButton != null ? reviewOrderButton.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Lists all six fields in declaration order, the same order equals and hashCode use.
        return "MenuActivityViews(container=" + container + ", content=" + content + ", footer=" + footer
                + ", loading=" + loading + ", messageViews=" + messageViews + ", reviewOrderButton="
                + reviewOrderButton + ")";
    }

}
