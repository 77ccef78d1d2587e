package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Stand-in for Calligraphy's CalligraphyUtils (uk.co.chrisjenx:calligraphy, not served): sets a typeface read
 * from the assets path on a TextView.
 */
public final class CalligraphyUtils {
    private CalligraphyUtils() {
    }

    public static boolean applyFontToTextView(Context context, TextView textView, String filePath) {
        if (textView == null || filePath == null || filePath.isEmpty()) {
            return false;
        }
        try {
            // Loads a new Typeface on each call; Calligraphy caches typefaces by path.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), filePath));
            return true;
        } catch (RuntimeException missingFont) {
            return false;
        }
    }
}
