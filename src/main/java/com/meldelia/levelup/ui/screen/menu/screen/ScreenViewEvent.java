/*
 * Defines the two singleton events a ScreenViewModel handles: Start, placed ahead of the submitted
 * events, and Refresh, the only event that sets the menu request's refresh flag.
 */
package com.meldelia.levelup.ui.screen.menu.screen;

public abstract class ScreenViewEvent {
    private ScreenViewEvent() {
    }

    public ScreenViewEvent(byte marker) {
        this();
    }

    public static final class Start extends ScreenViewEvent {
        public static final Start INSTANCE = new Start();

        private Start() {
            super((byte) 0);
        }
    }

    public static final class Refresh extends ScreenViewEvent {
        public static final Refresh INSTANCE = new Refresh();

        private Refresh() {
            super((byte) 0);
        }
    }
}
