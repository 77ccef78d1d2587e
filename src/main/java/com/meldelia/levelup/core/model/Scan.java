/*
 * Wraps the text of one scanned code in an immutable holder with a single getter.
 */
package com.meldelia.levelup.core.model;

/**
 * A code the user scanned (the scans table): its data is the code's text.
 */
public final class Scan {

    private final String data;

    public Scan(final String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
