/*
 * Holds a start and an end of any type as an immutable pair, with no check that start comes before
 * end; TimescopeChecker handles reversed day ranges itself. Equality and hashing use both values.
 */
package com.meldelia.levelup.ui.text.timescope;

import android.support.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * A range from a start value to an end value.
 */
public final class TimescopeRange<T> {

    public static final Companion Companion = new Companion((byte) 0);

    final T end;

    final T start;

    public TimescopeRange(@NonNull T start, @NonNull T end) {
        this.start = start;
        this.end = end;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TimescopeRange) {
                TimescopeRange timescopeRange = (TimescopeRange) other;
                if (Intrinsics.areEqual(start, timescopeRange.start) && Intrinsics.areEqual(end, timescopeRange.end)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The hash is startHash * 31 + endHash, so hashes 2 and 5 give 67, and swapping start and end
     * usually changes it.
     */
    public final int hashCode() {
        T startValue = start;
        int startHash = (startValue != null ? startValue.hashCode() : 0) * 31;
        T endValue = end;
        return startHash + (endValue != null ? endValue.hashCode() : 0);
    }

    public final String toString() {
        return "TimescopeRange(start=" + start + ", end=" + end + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte unused) {
            this();
        }
    }
}
