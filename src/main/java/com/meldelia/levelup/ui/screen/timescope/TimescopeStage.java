/*
 * Int constants naming the landing screen's stages, compared against the state's stage to choose
 * what shows.
 */
package com.meldelia.levelup.ui.screen.timescope;

/**
 * The stages of the landing screen ({@link TimescopeViewState#getStage()}).
 */
public final class TimescopeStage {
    public static final int ERROR = 0;
    public static final int SELECT_LOCATION = 1;
    public static final int LOADING_READY_TIMES = 2;
    public static final int SELECT_READY_TIME = 3;

    private TimescopeStage() {
    }
}
