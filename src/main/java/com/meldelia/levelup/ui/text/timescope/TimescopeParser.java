/*
 * Turns timescope strings into values: "yyyy-MM-dd" text into epoch millis and "HH:mm" text into a
 * TimeOfDay. Each goes through a SimpleDateFormat held by the instance, using the default locale
 * and time zone. Parse failures leave through rethrow unchanged instead of being wrapped.
 */
package com.meldelia.levelup.ui.text.timescope;

import android.support.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.hours.TimeOfDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimescopeParser {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Default closing time of 23:59:00, used where a range has no usable end time.
     */
    static final TimeOfDay endOfDay = new TimeOfDay(23, 59, 0);

    private final DateFormat dateFormatter;

    private final DateFormat timeFormatter;

    public TimescopeParser() {
        this.dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    final TimeOfDay parseTimeOfDay(@NonNull String timeStr) {
        try {
            Date date = this.timeFormatter.parse(timeStr);
            TimeOfDay.Companion companion = TimeOfDay.Companion;
            Intrinsics.checkExpressionValueIsNotNull(date, "it");
            return companion.fromDate(date);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    final long parseDateMillis(@NonNull String dateStr) {
        try {
            // Yields the first millisecond of the named day in the default time zone, so callers
            // that want the whole day must add the rest themselves.
            Date date = this.dateFormatter.parse(dateStr);
            Intrinsics.checkExpressionValueIsNotNull(date, "dateFormatter.parse(dateString)");
            return date.getTime();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows the given throwable unchanged, even if it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so callers need no throws clause.
        // Erasure removes the cast, so a checked ParseException passes through as is. The return
        // type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte unused) {
            this();
        }
    }
}
