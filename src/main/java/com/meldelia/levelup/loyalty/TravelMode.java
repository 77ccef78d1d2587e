package com.meldelia.levelup.loyalty;

/**
 * Accepted modes of travel.
 */
public enum TravelMode {
    /** Walking route. */
    WALKING("w"),

    /** Bicycling route. */
    BICYCLING("b"),

    /** Car route. */
    DRIVING("d"),

    /** Transit route. */
    TRANSIT("r");

    /** The code for this mode of travel. */
    public final String code;

    /**
     * Create a new {@link TravelMode} with the given code.
     *
     * @param code the code for the mode.
     */
    TravelMode(final String code) {
        // Each mode has a one-letter code. TRANSIT uses r rather than its initial.
        this.code = code;
    }
}
