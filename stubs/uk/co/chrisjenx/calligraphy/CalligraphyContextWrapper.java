package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for Calligraphy's CalligraphyContextWrapper (uk.co.chrisjenx:calligraphy, not served): wraps the
 * context without changing its layout inflation (the real one swaps fonts while inflating); fonts are set
 * through CalligraphyUtils.
 */
public final class CalligraphyContextWrapper extends ContextWrapper {
    private CalligraphyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base) {
        return new CalligraphyContextWrapper(base);
    }
}
