/*
 * An immutable value describing what one menu screen renders: list items, a loading flag, a banner
 * and a message. equals and hashCode compare field by field, so two states with equal contents are
 * interchangeable. The masked constructor fills in defaults for the arguments its bits select.
 */
package com.meldelia.levelup.ui.screen.menu.screen;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner;

import java.util.List;

public final class ScreenViewState {
    public final List<ListItem> items;
    public final boolean loading;

    public final Banner menuBanner;
    public final MessageViewState messageViewState;

    /**
     * The list is stored as the reference passed in, through an unchecked cast from a wildcard
     * list type.
     */
    private ScreenViewState(List<? extends ListItem> items, boolean loading, Banner menuBanner, MessageViewState messageViewState) {
        this.items = (List<ListItem>) items;
        this.loading = loading;
        this.menuBanner = menuBanner;
        this.messageViewState = messageViewState;
    }

    /**
     * Each bit of mask replaces an argument with a default: 1 sets items to an empty list, 2 sets
     * loading to false, 4 sets the banner to new Banner(false, null, null, 7), and 8 sets the
     * message to new MessageViewState(null, null, null, false, false, 31). Example: mask 10 keeps
     * items and banner.
     */
    public ScreenViewState(List list, boolean loading, Banner menuBanner, MessageViewState messageViewState, int mask) {
        this((mask & 1) != 0 ? kotlin.collections.CollectionsKt.emptyList() : list,
                (mask & 2) != 0 ? false : loading,
                (mask & 4) != 0 ? new Banner(false, null, null, 7) : menuBanner,
                (mask & 8) != 0 ? new MessageViewState(null, null, null, false, false, 31) : messageViewState);
    }

    public ScreenViewState() {
        // Mask 15 sets all four bits, so each null passed here is replaced. The result is an empty
        // list, false, the default banner and the default message.
        this(null, false, null, null, 15);
    }

    public static final Companion Companion = new Companion((byte) 0);

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ScreenViewState) {
                ScreenViewState other = (ScreenViewState) o;
                // Compares the same four fields that hashCode combines, which keeps the two
                // methods consistent.
                if (Intrinsics.areEqual(items, other.items) && (loading == other.loading ? 1 : 0) != 0 && Intrinsics.areEqual(menuBanner, other.menuBanner) && Intrinsics.areEqual(messageViewState, other.messageViewState)) {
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
        int prime = 0;
        List<ListItem> items = this.items;
        int prime2 = 31 * (items != null ? items.hashCode() : 0);
        int loading = (this.loading ? 1 : 0);
        // loading adds 1 or 0. Example: item hash 5, loading true, banner hash 2 and message hash
        // 3 give 31*(31*(31*5+1)+2)+3 = 149981.
        prime = 31 * (prime2 + (loading != 0 ? 1 : loading));
        Banner menuBanner = this.menuBanner;
        prime = 31 * (prime + (menuBanner != null ? menuBanner.hashCode() : 0));
        MessageViewState messageViewState = this.messageViewState;
        return prime + (messageViewState != null ? messageViewState.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The printed label is MenuScreenViewState, which differs from the class name.
        return "MenuScreenViewState(items=" + items + ", loading=" + loading + ", menuBanner=" + menuBanner + ", messageViewState=" + messageViewState + ")";
    }
}
