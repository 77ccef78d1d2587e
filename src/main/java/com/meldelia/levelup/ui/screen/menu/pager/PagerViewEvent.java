package com.meldelia.levelup.ui.screen.menu.pager;

/*
  Events submitted to the [PagerViewModel]; each one is mapped to a menu request:
    *
    * **Start**: emitted first, when the view model is created.
    * **Refresh**: requests the menu with the refresh flag set.
*/
public abstract class PagerViewEvent {
    private PagerViewEvent() {
    }

    /**
     * The marker argument is ignored; Start and Refresh pass 0 through here.
     */
    public PagerViewEvent(byte marker) {
        this();
    }

    public static final class Start extends PagerViewEvent {
        public static final Start INSTANCE = new Start();

        private Start() {
            super((byte) 0);
        }
    }

    public static final class Refresh extends PagerViewEvent {
        /**
         * loadMenu sets the refresh flag by comparing against Refresh.INSTANCE, so a refresh must
         * submit this instance.
         */
        public static final Refresh INSTANCE = new Refresh();

        private Refresh() {
            super((byte) 0);
        }
    }
}
