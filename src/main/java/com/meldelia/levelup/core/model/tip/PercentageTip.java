/*
 * Encodes a whole percent as P followed by three zero-padded digits.
 */
package com.meldelia.levelup.core.model.tip;

import java.util.Locale;

/**
 * A tip in percent of the bill.
 */
public final class PercentageTip extends Tip<PercentageTip> {

    public PercentageTip(final int percent) {
        super(percent);
    }

    @Override
    public String getCodeSuffix() {
        // Locale.US keeps the digits ASCII on any device, so 5 gives P005 and 100 gives P100.
        return String.format(Locale.US, "P%03d", value);
    }
}
