package com.meldelia.levelup.ui.screen.menu.pager;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;

import java.util.List;

/*
  Describes state of menu pager UI

    * @property loading whether the pager is loading
    * @property messageViewState the message to render
    * @property screenList the menu screens shown by the pager
*/
public final class PagerViewState {
    public final boolean loading;
    public final MessageViewState messageViewState;
    public final List<MenuEntry> screenList;

    private PagerViewState(boolean loading, MessageViewState messageViewState, List<? extends MenuEntry> screenList) {
        this.loading = loading;
        this.messageViewState = messageViewState;
        this.screenList = (List<MenuEntry>) screenList;
    }

    /**
     * Each bit of mask replaces an argument with a default: 1 sets loading to false, 2 sets the
     * message to new MessageViewState(null, null, null, false, false, 31), and 4 sets the list to
     * an empty list. Example: mask 6 keeps loading but replaces the message and the list.
     */
    public PagerViewState(boolean loading, MessageViewState messageViewState, List list, int mask) {
        this((mask & 1) != 0 ? false : loading,
                (mask & 2) != 0 ? new MessageViewState(null, null, null, false, false, 31) : messageViewState,
                (mask & 4) != 0 ? kotlin.collections.CollectionsKt.emptyList() : list);
    }

    public PagerViewState() {
        // Mask 7 applies all three defaults, so the null message and list passed here are never
        // stored.
        this(false, null, null, 7);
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
            if (o instanceof PagerViewState) {
                PagerViewState other = (PagerViewState) o;
                if ((loading == other.loading ? 1 : 0) != 0 && Intrinsics.areEqual(messageViewState, other.messageViewState) && Intrinsics.areEqual(screenList, other.screenList)) {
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
        int loading = (this.loading ? 1 : 0);
        // Worked number: loading true with a null message and list gives 31·31 = 961; loading
        // false with the same nulls gives 0.
        int prime = 31 * (loading != 0 ? 1 : loading);
        MessageViewState messageViewState = this.messageViewState;
        int prime2 = 31 * (prime + (messageViewState != null ? messageViewState.hashCode() : 0));
        List<MenuEntry> screenList = this.screenList;
        return prime2 + (screenList != null ? screenList.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The label is MenuPagerViewState, not the class name.
        return "MenuPagerViewState(loading=" + loading + ", messageViewState=" + messageViewState + ", screenList=" + screenList + ")";
    }
}
