package com.meldelia.levelup.ui.campaign;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.TextAppearanceSpan;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.util.StringFormat;

/**
 * Static methods for generating text elements and other strings, as needed.
 */
public final class TextHelper {

    /**
     * @param context the context
     * @return information about the device.
     */
    @NonNull
    public static String getDebugInfo(@NonNull final Context context) {
        // The platform returns the telephony service as a TelephonyManager, whose
        // getNetworkOperator gives the MCC followed by the MNC as one string.
        @SuppressWarnings("TypeMayBeWeakened")
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each field is preceded by a newline, so the block starts on its own line under the
        // "Android Build Info" header, with one field per line.
        final String androidInfo =
                '\n' + "Brand:" + Build.BRAND + '\n' + "Device:"
                        + Build.DEVICE + '\n' + "Display:" + Build.DISPLAY + '\n'
                        + "Fingerprint:" + Build.FINGERPRINT + '\n' + "Hardware:"
                        + Build.HARDWARE + '\n' + "ID:" + Build.ID + '\n'
                        + "Manufacturer:" + Build.MANUFACTURER + '\n' + "Model:"
                        + Build.MODEL + '\n' + "Product:" + Build.PRODUCT
                        + '\n' + "Tags:" + Build.TAGS + '\n' + "Type:" + Build.TYPE + '\n'
                        + "User:" + Build.USER + '\n' + "Version.Release:"
                        + Build.VERSION.RELEASE + '\n' + "Mobile Network (MCC+MNC):"
                        + tm.getNetworkOperator();
        // The three %s slots are filled in order: user agent, SDK version string, then the device
        // block.
        return StringFormat.format("\n\n---\n%s\n" + "Acme UISDK Version:%s\n" + "Android Build Info\n---%s",
                com.meldelia.levelup.core.net.UserAgentHelper.getUserAgent(context.getApplicationContext()),
                "1.0", androidInfo);
    }

    /**
     * Replace all the placeholders in fullText with their corresponding values.
     *
     * @param fullText the full text containing one or more placeholders
     * @param placeholders the placeholder text to replace
     * @param replacementStrings the text to insert into {@code fullText}
     * @param styles the {@code CharacterStyle}s (potentially {@code null}) for each replacement
     * @return the full text with its placeholders replaced
     */
    @NonNull
    private static CharSequence replacePlaceholders(@NonNull final CharSequence fullText,
            @NonNull final String[] placeholders,
            @NonNull final CharSequence[] replacementStrings,
            @NonNull final CharacterStyle[] styles) {

        // There is one spannable per replacement. Spans on the replacements are kept in the
        // result, so each replacement carries its own style into the output.
        final Spannable[] replacementSpannables = new SpannableString[replacementStrings.length];
        // Placeholders, replacements and styles are matched by index. The loop runs over
        // placeholders, so the other two arrays need at least as many entries.
        for (int i = 0; i < placeholders.length; i++) {
            replacementSpannables[i] = new SpannableString(replacementStrings[i]);
            // styles[i] may be null.
            if (styles[i] != null) {
                // The style covers the whole replacement. Exclusive bounds keep it from spreading
                // onto text inserted at either edge.
                replacementSpannables[i].setSpan(styles[i], 0, replacementSpannables[i].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return TextUtils.replace(fullText, placeholders, replacementSpannables);
    }

    /**
     * Formats the specified string resource with the list of {@code CharSequence}s given.
     *
     * @param context the context to use to retrieve resources
     * @param resId the string resource to use as a format string
     * @param charSequences list of text elements to format in (must be same length as the
     *            number of placeholders in the string resource)
     * @return the formatted {@code CharSequence}
     */
    @NonNull
    public static CharSequence formatCharSequences(@NonNull final Context context,
            @StringRes final int resId, @NonNull final CharSequence[] charSequences) {
        // Every entry is null, so nothing is styled. The length matches charSequences, so indexing
        // per placeholder stays in range.
        final CharacterStyle[] styles = new CharacterStyle[charSequences.length];
        return formatWithPlaceholders(context, resId, charSequences, styles);
    }

    /**
     * Formats the specified string resource to the list of {@code CharSequence}s given and applies
     * the given text appearance to the first text element.
     *
     * @param context the context to use to retrieve resources
     * @param resId the string resource to use as a format string
     * @param charSequences list of text elements to format in (must be same length as the
     *            number of placeholders in the string resource)
     * @param textAppearances text appearance resource ids; only the first is applied
     * @return the formatted {@code CharSequence}
     */
    @NonNull
    public static CharSequence formatWithTextAppearance(@NonNull final Context context,
            @StringRes final int resId,
            @NonNull final CharSequence[] charSequences,
            @NonNull final int[] textAppearances) {
        CharacterStyle[] spans;
        spans = new TextAppearanceSpan[charSequences.length];
        for (int i = 0; i < 1; i++) {
            // A resource id of 0 means no appearance, and the first element stays unstyled.
            spans[i] = (textAppearances[i] == 0) ? null : new TextAppearanceSpan(context,
                    textAppearances[i]);
        }

        return formatWithPlaceholders(context, resId, charSequences, spans);
    }

    /**
     * Performs a simple template-style replacement of placeholders in the given string resource
     * with the accompanying {@code CharSequence}s.
     *
     * @param context the context to use to retrieve resources
     * @param resId the string resource to use as a format string
     * @param charSequences list of text elements to format in (must be same length as the
     *            number of placeholders in the string resource)
     * @param styles the {@code CharacterStyle}s (potentially {@code null}) for each replacement
     * @return the formatted {@code CharSequence}
     */
    @NonNull
    private static CharSequence formatWithPlaceholders(@NonNull final Context context,
            @StringRes final int resId,
            @NonNull final CharSequence[] charSequences,
            @NonNull final CharacterStyle[] styles) {
        // Each element gets a unique token such as "###PLACEHOLDER_0###". getString formats these
        // plain tokens into the resource, which would flatten spans if the CharSequences went in
        // directly. The tokens are then swapped for the styled text. For example, "Earn %1$s at
        // %2$s" with two elements becomes "Earn ###PLACEHOLDER_0### at ###PLACEHOLDER_1###" before
        // the swap.
        final String[] placeholders = new String[charSequences.length];
        for (int i = 0; i < placeholders.length; i++) {
            placeholders[i] = "###PLACEHOLDER_" + i + "###";
        }

        final String formatString = context.getString(resId, (Object[]) placeholders);
        return replacePlaceholders(formatString, placeholders, charSequences, styles);
    }

    /**
     * Format the placeholder with the first {@code MonetaryValue}.
     *
     * @param context the context
     * @param resId the string resource to use as a format string
     * @param monetaryValues the {@code MonetaryValue} elements for the placeholders
     * @return the string with the given currency added, or null if the value is null.
     */
    @Nullable
    public static String formatMonetaryValue(@NonNull final Context context,
            @StringRes final int resId,
            @NonNull final MonetaryValue... monetaryValues) {
        // Only the first value is formatted and any further arguments are ignored. A null first
        // value makes the whole result null.
        final String[] strings = new String[1];
        for (int i = 0; i < 1; i++) {
            if (monetaryValues[i] == null) {
                return null;
            }

            strings[i] = monetaryValues[i].getFormattedAmountWithCurrencySymbol(context);
        }
        return String.format(context.getString(resId), (Object[]) strings);
    }

    /**
     * @param value the number who's ordinal suffix is of interest
     * @return the given number's ordinal suffix (e.g. 1st, 2nd, 3rd).
     */
    @NonNull
    public static CharSequence getOrdinalSuffix(final int value) {
        // Values ending in 11, 12 or 13 take "th" whatever the last digit. So 21 gives "st", 211
        // gives "th" and 102 gives "nd". In Java -21 % 10 is -1, so negative values always get
        // "th".
        int sub = value % 100;
        if (sub >= 11 && sub <= 13) {
            return "th";
        }

        sub = value % 10;
        switch (sub) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
