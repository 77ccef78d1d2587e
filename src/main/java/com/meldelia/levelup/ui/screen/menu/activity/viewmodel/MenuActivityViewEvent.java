package com.meldelia.levelup.ui.screen.menu.activity.viewmodel;

/**
 * Events sent from the view to the {@link MenuActivityViewModel}.
 */
public abstract class MenuActivityViewEvent {
    /**
     * The private constructor means only the classes nested here can be events.
     */
    private MenuActivityViewEvent() {
    }

    /**
     * The first event of the stream; it triggers the request for the location.
     */
    public static final class Start extends MenuActivityViewEvent {
        public static final Start INSTANCE = new Start();

        private Start() {
            super();
        }
    }
}
