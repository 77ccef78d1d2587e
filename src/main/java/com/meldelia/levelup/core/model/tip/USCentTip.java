/*
 * Encodes a cent amount as C followed by five zero-padded digits.
 */
package com.meldelia.levelup.core.model.tip;

import java.util.Locale;

/**
 * A tip as an amount in US cents.
 */
public final class USCentTip extends Tip<USCentTip> {

    public USCentTip(final int cents) {
        super(cents);
    }

    @Override
    public String getCodeSuffix() {
        // For example, 250 cents gives C00250 whatever the device locale.
        return String.format(Locale.US, "C%05d", value);
    }
}
