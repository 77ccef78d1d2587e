/*
 * Gives the current time as a new Date on each call, so callers never share one instance.
 */
package com.meldelia.levelup.core.util;

import java.util.Date;

/**
 * Source of the current time.
 */
public final class DateFactory {

    private DateFactory() {
    }

    /**
     * @return the current time.
     */
    public static Date now() {
        return new Date();
    }
}
